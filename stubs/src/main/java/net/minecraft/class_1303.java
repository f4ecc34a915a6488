// Stand-in for Minecraft's ExperienceOrbEntity (class_1303): the host game is not available here.
package net.minecraft;

public class class_1303 extends class_1297 {
    public class_1303(class_1937 world, double x, double y, double z) {
        super(class_1299.field_6044, world);
        method_5814(x, y, z);
    }
}
