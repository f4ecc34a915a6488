// Stand-in for Minecraft's SoundInstance (class_1113): the host game is not available here.
package net.minecraft;

public interface class_1113 {
}
