// Stand-in for Minecraft's KeyboardInput (class_743): the host game is not available here.
package net.minecraft;

/** Movement input read from the options' key bindings each tick. */
public class class_743 extends class_744 {
    private final class_315 options;

    public class_743(class_315 options) {
        this.options = options;
    }

    @Override
    public void method_3129() {
        class_315 o = options;
        field_54155 = new class_10185(o.field_1894.method_1434(), o.field_1881.method_1434(), o.field_1913.method_1434(),
                o.field_1849.method_1434(), o.field_1903.method_1434(), o.field_1832.method_1434(), o.field_1867.method_1434());
        float forward = axis(field_54155.comp_3159(), field_54155.comp_3160());
        float sideways = axis(field_54155.comp_3161(), field_54155.comp_3162());
        float length = (float) Math.sqrt(forward * forward + sideways * sideways);
        field_55868 = length == 0 ? class_241.field_1340 : new class_241(sideways / length, forward / length);
    }

    private static float axis(boolean positive, boolean negative) {
        return positive == negative ? 0 : positive ? 1 : -1;
    }
}
