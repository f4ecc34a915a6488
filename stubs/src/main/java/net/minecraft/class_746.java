// Stand-in for Minecraft's ClientPlayerEntity (class_746): the host game is not available here.
package net.minecraft;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    public class_744 field_3913 = new class_744(); // input

    public class_746(class_638 world, class_634 networkHandler, String name) {
        super(world, name);
        this.field_3944 = networkHandler;
    }

    /** Ticks the input, then walks 0.2 blocks along its movement vector, turned by the yaw (no physics). */
    @Override
    public void method_5773() {
        super.method_5773();
        field_3913.method_3129();
        class_241 v = field_3913.field_55868;
        double rad = Math.toRadians(method_36454()), sin = Math.sin(rad), cos = Math.cos(rad);
        double dx = (v.field_1343 * cos - v.field_1342 * sin) * 0.2, dz = (v.field_1342 * cos + v.field_1343 * sin) * 0.2;
        if (dx != 0 || dz != 0) method_5814(method_23317() + dx, method_23318(), method_23321() + dz);
    }
}
