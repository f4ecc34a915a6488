// Stand-in for Minecraft's Monster (class_1569): the host game is not available here.
package net.minecraft;

public interface class_1569 {
}
