package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

import java.util.HashSet;

import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4969;
import net.minecraft.class_746;

/**
 * Outside the Nether, places glowstone beside charged respawn anchors within
 * range, on the side facing the player.
 */
public final class SafeAnchor extends dev.fenrafen.module.Module {

    private static SafeAnchor instance;

    public final Setting.Number radius = setting(new Setting.Number("radius", "Watch radius", 5, 2, 6, 1,
            "How far away a charged anchor can be before it's shielded."));
    public final Setting.Bool rotate = setting(new Setting.Bool("rotate", "Rotate", true));

    /** Anchors already shielded, so glowstone is not wasted twice. */
    private final HashSet<class_2338> shielded = new HashSet<>();

    public SafeAnchor(EventManager events, Runnable threadCheck) {
        super("safeAnchor", "Safe Anchor", Category.COMBAT, events, threadCheck);
        instance = this;
    }

    @Override
    public String group() {
        return "Crystal PvP";
    }

    @Override
    public boolean bindable() {
        return false;
    }

    @Override
    protected void onEnable() {
        shielded.clear();
        listen(events().ticks, this::onTick);
    }

    /** The running module, for anything that needs to know it is active. */
    public static SafeAnchor active() {
        SafeAnchor module = instance;
        return module != null && module.enabled() ? module : null;
    }

    private void onTick(class_310 client) {
        if (client.field_1687.method_27983() == class_1937.field_25180) return;

        // Forget positions that no longer hold an anchor.
        shielded.removeIf(pos -> !client.field_1687.method_8320(pos).method_27852(class_2246.field_23152));

        int r = radius.get().intValue();
        class_2338 origin = client.field_1724.method_24515();
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
            class_2680 state = client.field_1687.method_8320(pos);
            if (!state.method_27852(class_2246.field_23152)) continue;
            if (state.method_11654(class_4969.field_23153) == 0) continue;
            if (shielded.contains(pos)) continue;

            if (protect(pos.method_10062())) return;
        }
    }

    /** Places a glowstone block on the side of the anchor facing the player. */
    public boolean protect(class_2338 anchor) {
        class_310 client = CombatUtil.mc();
        class_746 player = client.field_1724;

        double dx = player.method_23317() - (anchor.method_10263() + 0.5);
        double dz = player.method_23321() - (anchor.method_10260() + 0.5);
        class_2350 toward = Math.abs(dx) > Math.abs(dz)
                ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);

        class_2338 shield = anchor.method_10093(toward);
        if (!CombatUtil.replaceable(shield) || player.method_5829().method_994(new class_238(shield))) {
            // Already blocked, or the player stands in the spot.
            shielded.add(anchor);
            return false;
        }
        int glowstone = CombatUtil.findHotbar(stack -> stack.method_31574(class_1802.field_8801));
        if (glowstone < 0) return false;

        int previous = CombatUtil.selected();
        boolean placed = CombatUtil.place(shield, glowstone, rotate.get());
        CombatUtil.select(previous);
        if (placed) shielded.add(anchor);
        return placed;
    }
}
