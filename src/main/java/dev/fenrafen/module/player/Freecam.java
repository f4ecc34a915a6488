package dev.fenrafen.module.player;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;
import dev.fenrafen.setting.Setting;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_746;

/**
 * A detached camera that flies by the movement keys while the player stays put. The mixins hand it
 * the mouse look, draw from it and hold the player's own input still.
 */
public final class Freecam extends Module {

    private static Freecam instance;

    public final Setting.Number speed = setting(new Setting.Number("speed", "Speed", 10, 1, 50, 1,
            "Blocks per second; sprint doubles it."));

    private double x, y, z;
    private float yaw, pitch;
    private boolean placed;
    private long lastFrame;

    public Freecam(EventManager events, Runnable threadCheck) {
        super("freecam", "Freecam", Category.PLAYER, events, threadCheck);
        instance = this;
    }

    /** The enabled freecam, or null. */
    public static Freecam active() {
        Freecam f = instance;
        return f != null && f.enabled() ? f : null;
    }

    @Override
    protected void onEnable() {
        placed = false;
        place();
        lastFrame = System.nanoTime();
    }

    // Starts at the player's eye, looking where the player looks.
    private void place() {
        class_746 player = class_310.method_1551().field_1724;
        if (placed || player == null) return;
        class_243 eye = player.method_33571();
        x = eye.field_1352;
        y = eye.field_1351;
        z = eye.field_1350;
        yaw = player.method_36454();
        pitch = player.method_36455();
        placed = true;
    }

    /** Once per rendered frame: moves by the held movement keys, scaled by the time since the last frame. */
    public void frame() {
        place();
        long now = System.nanoTime();
        double dt = Math.min((now - lastFrame) / 1e9, 0.1);
        lastFrame = now;
        class_315 keys = class_310.method_1551().field_1690;
        double forward = axis(keys.field_1894.method_1434(), keys.field_1881.method_1434());
        double left = axis(keys.field_1913.method_1434(), keys.field_1849.method_1434());
        double up = axis(keys.field_1903.method_1434(), keys.field_1832.method_1434());
        double length = Math.sqrt(forward * forward + left * left + up * up);
        if (length == 0) return;
        double step = speed.get() * (keys.field_1867.method_1434() ? 2 : 1) * dt / length;
        double rad = Math.toRadians(yaw), sin = Math.sin(rad), cos = Math.cos(rad);
        x += (left * cos - forward * sin) * step;
        z += (forward * cos + left * sin) * step;
        y += up * step;
    }

    private static double axis(boolean positive, boolean negative) {
        return positive == negative ? 0 : positive ? 1 : -1;
    }

    /** Mouse movement, turned as the game turns the player. */
    public void look(double cursorDeltaX, double cursorDeltaY) {
        yaw += (float) (cursorDeltaX * 0.15);
        pitch = Math.clamp(pitch + (float) (cursorDeltaY * 0.15), -90f, 90f);
    }

    public float yaw() { return yaw; }

    public float pitch() { return pitch; }

    public double x() { return x; }

    public double y() { return y; }

    public double z() { return z; }
}
