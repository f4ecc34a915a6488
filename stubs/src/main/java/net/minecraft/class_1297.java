// Stand-in for Minecraft's Entity (class_1297): the host game is not available here.
package net.minecraft;

/**
 * Unlike the game's Entity, nothing here moves, collides or checks for water, lava or riding;
 * those flags and the position change only when someone sets them.
 */
public abstract class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final class_1299<?> type;
    protected final class_1937 world;
    protected final float width;
    protected final float height;
    protected final float eyeHeight;
    private double x, y, z;
    public double field_6014, field_6036, field_5969; // last tick's x, y, z
    private float yaw, pitch;
    private class_238 box;
    private class_2561 customName;
    private boolean removed;
    public boolean field_5976; // horizontalCollision
    public boolean onGround, touchingWater, inLava, vehicle;

    /** The box's width and height are the type's. */
    protected class_1297(class_1299<?> type, class_1937 world, float eyeHeight) {
        this.type = type;
        this.world = world;
        this.width = type.method_17685();
        this.height = type.method_17686();
        this.eyeHeight = eyeHeight;
        method_5814(0, 0, 0);
    }

    protected class_1297(class_1299<?> type, class_1937 world) {
        this(type, world, type.method_17686() * 0.85F);
    }

    public class_1299<?> method_5864() { return type; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta,
                field_5969 + (z - field_5969) * delta);
    }
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public class_1923 method_31476() { return new class_1923((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }
    public int method_31478() { return (int) Math.floor(y); }
    public class_238 method_5829() { return box; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double w = width / 2.0;
        box = new class_238(x - w, y, z - w, x + w, y + height, z + w);
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        yaw += (float) (cursorDeltaX * 0.15);
        pitch = Math.clamp(pitch + (float) (cursorDeltaY * 0.15), -90.0F, 90.0F);
    }

    /** Keeps this tick's position and rotation as the last ones; standing on a block is being on the ground. */
    public void method_5773() {
        // Unlike the game, which sets onGround from collisions during movement, it comes only from
        // a whole-number y above a non-air block.
        onGround = y == Math.floor(y) && !world.method_8320(method_24515().method_10074()).method_26215();
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
    }

    public boolean method_24828() { return onGround; }
    public boolean method_5799() { return touchingWater; }
    public boolean method_5771() { return inLava; }
    /**
     * Unlike the game, which checks for a vehicle entity, this is a plain flag.
     */
    public boolean method_5765() { return vehicle; }
    public boolean method_7325() { return false; }

    public boolean method_5805() { return !removed; }
    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; }

    public class_2561 method_5797() { return customName; }
    public boolean method_16914() { return customName != null; }
    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); }

    @Override
    public String toString() {
        return method_5477().getString() + "#" + id + String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
    }
}
