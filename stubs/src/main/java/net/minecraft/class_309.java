// Stand-in for Minecraft's Keyboard (class_309): the host game is not available here.
package net.minecraft;

/** Hands key and character events to the open screen; with none open, keys drive the key bindings. */
public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    /** onKey: action 1 is a press, 2 a repeat, 0 a release. */
    public void method_1466(long window, int action, class_11908 input) {
        if (window != client.method_22683().method_4490()) return;
        class_437 screen = client.field_1755;
        if (screen == null || action == 0) {
            for (class_304 key : client.field_1690.allKeys)
                if (key.code() == input.comp_4795()) key.method_23481(screen == null && action != 0);
        }
        if (screen == null) return;
        if (action == 0) screen.method_16803(input);
        else screen.method_25404(input);
    }

    /** onChar. */
    public void method_1457(long window, class_11905 input) {
        if (window != client.method_22683().method_4490()) return;
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_25400(input);
    }
}
