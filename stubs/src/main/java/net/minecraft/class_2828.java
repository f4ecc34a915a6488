// Stand-in for Minecraft's PlayerMoveC2SPacket (class_2828) and two of its kinds: the host game is not available here.
package net.minecraft;

import java.util.Locale;

public abstract class class_2828 implements class_2596<Object> {
    public final double x, y, z;
    public final float yaw, pitch;
    public final boolean onGround;

    protected class_2828(double x, double y, double z, float yaw, float pitch, boolean onGround) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
    }

    public static class class_2829 extends class_2828 {
        /**
         * The stub drops horizontalCollision and has no position or look flags. Yaw and pitch read
         * as zero, whereas the game's packet keeps the collision flag and marks that it carries no
         * look.
         */
        public class_2829(double x, double y, double z, boolean onGround, boolean horizontalCollision) {
            super(x, y, z, 0.0F, 0.0F, onGround);
        }

        @Override public String toString() {
            return String.format(Locale.ROOT, "move position %.4f %.4f %.4f onGround=%b", x, y, z, onGround);
        }
    }

    public static class class_2831 extends class_2828 {
        public class_2831(float yaw, float pitch, boolean onGround, boolean horizontalCollision) {
            super(0.0, 0.0, 0.0, yaw, pitch, onGround);
        }

        @Override public String toString() {
            return String.format(Locale.ROOT, "move look yaw=%.1f pitch=%.1f onGround=%b", yaw, pitch, onGround);
        }
    }
}
