package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;
import dev.fenrafen.setting.Setting;

import java.util.List;

/**
 * Place → charge → detonate state machine with a queue: each keypress queues one anchor
 * (up to {@link #MAX_QUEUED}). Anchors are charged with glowstone and detonated with any
 * other hotbar item.
 *
 * <p>While {@link SafeAnchor} protects the anchor, detonation waits one tick and retries.
 */
public final class AutoAnchor extends Module {
    private static final int MAX_QUEUED = 6;

    private enum Step { FIND, CHARGE, DETONATE }

    public final Setting.Mode mode = setting(new Setting.Mode("mode", "Mode", "Crosshair",
            List.of("Crosshair", "Target")));
    public final Setting.Number targetRange = setting(new Setting.Number("targetRange",
            "Target range", 8.0D, 3.0D, 14.0D, 0.5D));
    public final Setting.Number minSelfDistance = setting(new Setting.Number(
            "minSelfDistance", "Min distance from you", 2.5D, 1.0D, 5.0D, 0.5D,
            "Never place an anchor closer to you than this."));
    public final Setting.Number stepDelay = setting(new Setting.Number("stepDelay",
            "Step delay", 1.0D, 0.0D, 10.0D, 1.0D,
            "Ticks between placing, charging and detonating."));
    public final Setting.Number cooldown = setting(new Setting.Number("cooldown",
            "Cooldown", 1.0D, 0.0D, 40.0D, 1.0D,
            "Ticks to wait after a detonation before firing the next queued anchor."));
    public final Setting.Bool rotate = setting(new Setting.Bool("rotate", "Rotate", true));
    public final Setting.Bool switchBack = setting(new Setting.Bool("switchBack",
            "Switch back", true));

    private Step step = Step.FIND;
    private net.minecraft.class_2338 anchor;
    private int wait;
    private int stuck;
    private int homeSlot = -1;
    private int queued;

    public AutoAnchor(EventManager events, Runnable threadCheck) {
        super("autoAnchor", "Auto Anchor", Category.COMBAT, events, threadCheck);
    }

    @Override public String group() { return "Crystal PvP"; }

    /** The first press enables the module; each press queues one anchor. */
    @Override public void keybindPressed() {
        if (!enabled()) setEnabled(true);
        queued = Math.min(queued + 1, MAX_QUEUED);
    }

    @Override
    protected void onEnable() {
        reset();
        queued = 0;
        listen(events().ticks, this::onTick);
    }

    @Override
    protected void onDisable() {
        finish();
        queued = 0;
    }

    private void reset() {
        step = Step.FIND;
        anchor = null;
        wait = 0;
        stuck = 0;
    }

    private void finish() {
        if (switchBack.get() && homeSlot >= 0 && CombatUtil.mc().field_1724 != null) CombatUtil.select(homeSlot);
        homeSlot = -1;
        step = Step.FIND;
        anchor = null;
        stuck = 0;
    }

    private void onTick(net.minecraft.class_310 client) {
        if (client.field_1687.method_27983()
                == net.minecraft.class_1937.field_25180) return;
        if (wait > 0) { wait--; return; }

        int anchors = CombatUtil.findHotbar(s -> s.method_31574(net.minecraft.class_1802.field_23141));
        int glowstone = CombatUtil.findHotbar(s -> s.method_31574(net.minecraft.class_1802.field_8801));

        switch (step) {
            case FIND -> {
                if (queued <= 0) return;
                if (anchors < 0 || glowstone < 0) {
                    // Missing materials drop the queue.
                    queued = 0;
                    return;
                }
                net.minecraft.class_2338 spot = findSpot(client);
                if (spot == null) {
                    queued = 0;
                    return;
                }
                if (homeSlot < 0) homeSlot = CombatUtil.selected();
                if (CombatUtil.place(spot, anchors, rotate.get())) {
                    queued--;
                    anchor = spot;
                    step = Step.CHARGE;
                    wait = stepDelay.get().intValue();
                    stuck = 0;
                } else {
                    queued = 0;
                }
            }
            case CHARGE -> {
                net.minecraft.class_2680 state = client.field_1687.method_8320(anchor);
                if (!state.method_27852(net.minecraft.class_2246.field_23152)) {
                    if (++stuck > 10) finish();
                    return;
                }
                if (state.method_11654(net.minecraft.class_4969.field_23153) > 0) {
                    // Already charged; detonate directly.
                    step = Step.DETONATE;
                    return;
                }
                if (glowstone < 0) {
                    finish();
                    return;
                }
                CombatUtil.useOn(anchor, glowstone, rotate.get());
                step = Step.DETONATE;
                wait = stepDelay.get().intValue();
                stuck = 0;
            }
            case DETONATE -> {
                net.minecraft.class_2680 state = client.field_1687.method_8320(anchor);
                if (!state.method_27852(net.minecraft.class_2246.field_23152)) {
                    // The anchor is gone; start the cooldown.
                    finish();
                    wait = cooldown.get().intValue();
                    return;
                }
                if (state.method_11654(net.minecraft.class_4969.field_23153) == 0) {
                    if (++stuck > 10) finish();
                    return;
                }
                SafeAnchor safe = SafeAnchor.active();
                if (safe != null && safe.protect(anchor)) {
                    wait = 1;
                    return;
                }
                int trigger = CombatUtil.findHotbar(s -> !s.method_31574(net.minecraft.class_1802.field_8801)
                        && !s.method_31574(net.minecraft.class_1802.field_23141));
                if (trigger < 0) {
                    finish();
                    return;
                }
                CombatUtil.useOn(anchor, trigger, rotate.get());
                finish();
                wait = cooldown.get().intValue();
            }
            default -> { }
        }
    }

    private net.minecraft.class_2338 findSpot(net.minecraft.class_310 client) {
        net.minecraft.class_746 player = client.field_1724;
        double reach = player.method_55754();
        double minSelf = minSelfDistance.get();
        if (mode.get().equals("Crosshair")) {
            if (!(client.field_1765 instanceof net.minecraft.class_3965 hit)
                    || hit.method_17783() != net.minecraft.class_239.class_240.field_1332) return null;
            net.minecraft.class_2338 spot = hit.method_17777().method_10093(hit.method_17780());
            return CombatUtil.replaceable(spot)
                    && net.minecraft.class_243.method_24953(spot).method_1022(player.method_73189()) >= minSelf
                            ? spot : null;
        }
        // Target mode: the free spot next to the target closest to them.
        net.minecraft.class_1657 target = CombatUtil.nearestEnemy(targetRange.get());
        if (target == null) return null;
        net.minecraft.class_2338 feet = target.method_24515();
        net.minecraft.class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (net.minecraft.class_2350 dir : net.minecraft.class_2350.class_2353.field_11062) {
            for (int dy = 0; dy <= 1; dy++) {
                net.minecraft.class_2338 spot = feet.method_10093(dir).method_10086(dy);
                if (!CombatUtil.replaceable(spot) || CombatUtil.occupied(spot)) continue;
                net.minecraft.class_243 center = net.minecraft.class_243.method_24953(spot);
                if (player.method_33571().method_1022(center) > reach) continue;
                if (center.method_1022(player.method_73189()) < minSelf) continue;
                double toTarget = center.method_1025(target.method_73189());
                if (toTarget < bestDistance) {
                    bestDistance = toTarget;
                    best = spot.method_10062();
                }
            }
        }
        return best;
    }
}
