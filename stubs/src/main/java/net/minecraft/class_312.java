// Stand-in for Minecraft's Mouse (class_312): the host game is not available here.
package net.minecraft;

/** Keeps the cursor position in framebuffer pixels and hands buttons, drags and scrolls to the open screen. */
public class class_312 {
    private final class_310 client;
    private double x, y;
    private class_11910 held;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** Host side: the cursor moved to (x, y) framebuffer pixels; a held button drags on the open screen. */
    public void moveTo(double x, double y) {
        double scale = client.method_22683().method_4495();
        double dx = (x - this.x) / scale, dy = (y - this.y) / scale;
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (held != null && screen != null) screen.method_25403(click(held), dx, dy);
    }

    public double method_68879(class_1041 window) { return x / window.method_4495(); }
    public double method_68883(class_1041 window) { return y / window.method_4495(); }

    /** onMouseButton: action 1 is a press, 0 a release. */
    public void method_1601(long window, class_11910 input, int action) {
        if (window != client.method_22683().method_4490()) return;
        if (action == 1) held = input;
        else if (action == 0 && held != null && held.comp_4801() == input.comp_4801()) held = null;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        if (action == 1) screen.method_25402(click(input), false);
        else if (action == 0) screen.method_25406(click(input));
    }

    /** onMouseScroll. */
    public void method_1598(long window, double horizontal, double vertical) {
        if (window != client.method_22683().method_4490()) return;
        class_1041 w = client.method_22683();
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_25401(method_68879(w), method_68883(w), horizontal, vertical);
    }

    private class_11909 click(class_11910 input) {
        class_1041 w = client.method_22683();
        return new class_11909(method_68879(w), method_68883(w), input);
    }
}
