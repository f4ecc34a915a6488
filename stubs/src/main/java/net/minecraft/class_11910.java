// Stand-in for Minecraft's MouseInput (class_11910): the host game is not available here.
package net.minecraft;

/** A mouse button (0 left, 1 right, 2 middle, more for extra buttons) with its modifier bits. */
public record class_11910(int comp_4801, int modifiers) {
}
