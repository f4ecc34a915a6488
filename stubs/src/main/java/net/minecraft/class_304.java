// Stand-in for Minecraft's KeyBinding (class_304): the host game is not available here.
package net.minecraft;

/** A named binding to one GLFW key code, pressed while that key is held. */
public class class_304 {
    private final int code;
    private boolean pressed;

    public class_304(String id, int code) {
        this.code = code;
    }

    public int code() { return code; }
    public boolean method_1434() { return pressed; }
    public void method_23481(boolean pressed) { this.pressed = pressed; }
}
