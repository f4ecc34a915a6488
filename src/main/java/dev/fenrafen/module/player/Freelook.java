package dev.fenrafen.module.player;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** A third-person camera that the mouse turns around the player while the player keeps facing ahead. */
public final class Freelook extends Module {

    /** Vanilla's third-person distance. */
    private static final double DISTANCE = 4.0;

    private static Freelook instance;

    private float yaw, pitch;

    public Freelook(EventManager events, Runnable threadCheck) {
        super("freelook", "Freelook", Category.PLAYER, events, threadCheck);
        instance = this;
    }

    /** The enabled freelook, or null. */
    public static Freelook active() {
        Freelook f = instance;
        return f != null && f.enabled() ? f : null;
    }

    @Override
    protected void onEnable() {
        class_746 player = class_310.method_1551().field_1724;
        yaw = player != null ? player.method_36454() : 0f;
        pitch = player != null ? player.method_36455() : 0f;
    }

    public void look(double cursorDeltaX, double cursorDeltaY) {
        yaw += (float) (cursorDeltaX * 0.15);
        pitch = Math.clamp(pitch + (float) (cursorDeltaY * 0.15), -90f, 90f);
    }

    public float yaw() { return yaw; }

    public float pitch() { return pitch; }

    /**
     * The point DISTANCE behind the entity's eye, against the free view, pulled in before the first
     * solid block so the camera does not sit inside a wall.
     */
    public class_243 cameraPos(class_1297 entity, float tickProgress) {
        class_243 eye = entity.method_30950(tickProgress).method_1031(0, entity.method_33571().field_1351 - entity.method_23318(), 0);
        double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
        class_243 back = new class_243(Math.sin(yr) * Math.cos(pr), Math.sin(pr), -Math.cos(yr) * Math.cos(pr));
        class_1937 world = class_310.method_1551().field_1687;
        double distance = DISTANCE;
        for (double d = 0.1; world != null && d <= DISTANCE; d += 0.1) {
            class_243 p = eye.method_1019(back.method_1021(d));
            class_2338 pos = new class_2338((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350));
            if (!world.method_8320(pos).method_26215()) {
                distance = Math.max(d - 0.2, 0);
                break;
            }
        }
        return eye.method_1019(back.method_1021(distance));
    }
}
