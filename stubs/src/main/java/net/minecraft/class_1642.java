// Stand-in for Minecraft's ZombieEntity (class_1642): the host game is not available here.
package net.minecraft;

public class class_1642 extends class_1309 implements class_1569 {
    public class_1642(class_1937 world) {
        super(class_1299.field_6051, world, 1.74F);
    }
}
