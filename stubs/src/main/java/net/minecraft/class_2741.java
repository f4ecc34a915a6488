// Stand-in for Minecraft's Properties (class_2741): the host game is not available here.
package net.minecraft;

public final class class_2741 {
    public static final class_2754<class_2350> field_12525 = class_2754.method_11850("facing", class_2350.class); // FACING
    public static final class_2754<class_2350.class_2351> field_12496 = class_2754.method_11850("axis", class_2350.class_2351.class); // AXIS
    public static final class_2758 field_12521 = class_2758.method_11867("age", 0, 1); // AGE_1
    public static final class_2758 field_12497 = class_2758.method_11867("age", 0, 3); // AGE_3
    public static final class_2758 field_12517 = class_2758.method_11867("age", 0, 25); // AGE_25

    private class_2741() {}
}
