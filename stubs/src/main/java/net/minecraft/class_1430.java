// Stand-in for Minecraft's CowEntity (class_1430): the host game is not available here.
package net.minecraft;

public class class_1430 extends class_1296 {
    public class_1430(class_1937 world) {
        super(class_1299.field_6085, world, 1.3F);
    }
}
