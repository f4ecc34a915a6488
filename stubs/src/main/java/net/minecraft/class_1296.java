// Stand-in for Minecraft's PassiveEntity (class_1296): the host game is not available here.
package net.minecraft;

public abstract class class_1296 extends class_1309 {
    protected class_1296(class_1299<?> type, class_1937 world, float eyeHeight) {
        super(type, world, eyeHeight);
    }
}
