// Stand-in for Minecraft's Packet (class_2596): the host game is not available here.
package net.minecraft;

public interface class_2596<T> {
}
