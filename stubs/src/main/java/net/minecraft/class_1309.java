// Stand-in for Minecraft's LivingEntity (class_1309): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;
    public boolean climbing, usingItem, blocking;
    /** Every hand swung, in order. */
    public final List<class_1268> swings = new ArrayList<>();
    private final List<class_1293> effects = new ArrayList<>();

    protected class_1309(class_1299<?> type, class_1937 world, float eyeHeight) {
        super(type, world, eyeHeight);
    }

    public float method_6032() { return health; }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0F; }

    public boolean method_6101() { return climbing; }
    public boolean method_6115() { return usingItem; }
    public boolean method_6039() { return blocking; }

    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }

    /**
     * Only records the hand, unlike the game, which starts a swing animation.
     */
    public void method_6104(class_1268 hand) { swings.add(hand); }

    public Collection<class_1293> method_6026() { return effects; }
    public boolean method_6092(class_1293 effect) { return effects.add(effect); }

    /** True unless a non-air block lies on the straight line between the two eyes. */
    public boolean method_6057(class_1297 other) {
        if (other.world != world) return false;
        class_243 a = method_33571(), b = other.method_33571();
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / 0.1);
        // Unlike the game's raycast against block shapes, this samples points every 0.1 blocks, so
        // any non-air block stops sight even where its shape leaves a gap.
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            class_2338 pos = new class_2338((int) Math.floor(a.field_1352 + dx * t),
                    (int) Math.floor(a.field_1351 + dy * t), (int) Math.floor(a.field_1350 + dz * t));
            if (!world.method_8320(pos).method_26215()) return false;
        }
        return true;
    }
}
