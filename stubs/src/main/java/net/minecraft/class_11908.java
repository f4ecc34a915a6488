// Stand-in for Minecraft's KeyInput (class_11908): the host game is not available here.
package net.minecraft;

/** A key event: the GLFW key code, the platform scancode and the modifier bits. */
public record class_11908(int comp_4795, int scancode, int modifiers) {
}
