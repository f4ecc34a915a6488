package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;
import dev.fenrafen.setting.Setting;

/**
 * Continuous place/break loop with configurable delays, optional obsidian placement
 * and anti-suicide.
 *
 * <p>Each tick tries to break a crystal first and only places when nothing was broken.
 *
 * <p>Anti-suicide skips crystals and spots that are closer to us than to the target.
 * When no spot fits, obsidian can be placed next to the target's feet.
 */
public final class AutoCrystal extends Module {
    public final Setting.Number targetRange = setting(new Setting.Number("targetRange",
            "Target range", 10.0D, 4.0D, 16.0D, 0.5D));
    public final Setting.Number placeRange = setting(new Setting.Number("placeRange",
            "Place range", 4.5D, 2.0D, 6.0D, 0.1D));
    public final Setting.Number breakRange = setting(new Setting.Number("breakRange",
            "Break range", 4.5D, 2.0D, 6.0D, 0.1D));
    public final Setting.Number placeDelay = setting(new Setting.Number("placeDelay",
            "Place delay", 1.0D, 0.0D, 10.0D, 1.0D, "Ticks between crystal placements."));
    public final Setting.Number breakDelay = setting(new Setting.Number("breakDelay",
            "Break delay", 0.0D, 0.0D, 10.0D, 1.0D, "Ticks between crystal breaks."));
    public final Setting.Bool placeObsidian = setting(new Setting.Bool("placeObsidian",
            "Auto place obsidian", false,
            "When there's no obsidian near the target, place some next to them first."));
    public final Setting.Bool autoSwitch = setting(new Setting.Bool("autoSwitch",
            "Auto switch", true, "Swap to crystals (and obsidian) in your hotbar automatically."));
    public final Setting.Bool rotate = setting(new Setting.Bool("rotate", "Rotate", true));
    public final Setting.Bool antiSuicide = setting(new Setting.Bool("antiSuicide",
            "Anti suicide", true, "Skip crystals that are closer to you than to your target."));
    public final Setting.Bool pauseEating = setting(new Setting.Bool("pauseEating",
            "Pause while eating", true));

    private int placeWait;
    private int breakWait;

    public AutoCrystal(EventManager events, Runnable threadCheck) {
        super("autoCrystal", "Auto Crystal", Category.COMBAT, events, threadCheck);
    }

    @Override public String group() { return "Crystal PvP"; }

    @Override
    protected void onEnable() {
        breakWait = 0;
        placeWait = 0;
        listen(events().ticks, this::onTick);
    }

    private void onTick(net.minecraft.class_310 client) {
        net.minecraft.class_746 player = client.field_1724;
        if (placeWait > 0) placeWait--;
        if (breakWait > 0) breakWait--;

        if (pauseEating.get() && player.method_6115()) return;
        net.minecraft.class_1657 target = CombatUtil.nearestEnemy(targetRange.get());
        if (target == null) return;
        if (breakWait == 0 && breakCrystal(target)) {
            breakWait = breakDelay.get().intValue();
            return;
        }
        if (placeWait == 0 && placeCrystal(client, target)) {
            placeWait = placeDelay.get().intValue();
        }
    }

    private boolean breakCrystal(net.minecraft.class_1657 target) {
        net.minecraft.class_746 player = CombatUtil.mc().field_1724;
        double range = breakRange.get();
        net.minecraft.class_1511 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (net.minecraft.class_1511 crystal : CombatUtil.mc().field_1687.method_8390(
                net.minecraft.class_1511.class,
                player.method_5829().method_1014(range),
                net.minecraft.class_1297::method_5805)) {
            if (CombatUtil.reachTo(crystal) > range) continue;
            double toTarget = crystal.method_5858(target);
            if (toTarget > 12.0D * 12.0D) continue; // only crystals near the target
            if (antiSuicide.get() && crystal.method_5858(player) < toTarget) continue;
            if (toTarget < bestDistance) {
                bestDistance = toTarget;
                best = crystal;
            }
        }
        if (best == null) return false;
        if (rotate.get()) CombatUtil.faceServerSide(best.method_5829().method_1005());
        CombatUtil.attack(best);
        return true;
    }

    private boolean crystalFits(net.minecraft.class_2338 base) {
        net.minecraft.class_638 world = CombatUtil.mc().field_1687;
        net.minecraft.class_2680 block = world.method_8320(base);
        if (!block.method_27852(net.minecraft.class_2246.field_10540)
                && !block.method_27852(net.minecraft.class_2246.field_9987)) return false;
        net.minecraft.class_2338 above = base.method_10084();
        if (!world.method_8320(above).method_26215()) return false;
        return world.method_8333(null,
                new net.minecraft.class_238(above).method_1012(0.0D, 1.0D, 0.0D),
                entity -> !entity.method_7325()).isEmpty();
    }

    private boolean placeCrystal(net.minecraft.class_310 client, net.minecraft.class_1657 target) {
        net.minecraft.class_746 player = client.field_1724;
        boolean offhand = player.method_6079().method_31574(net.minecraft.class_1802.field_8301);
        int crystals = offhand ? -1 : CombatUtil.findHotbar(s -> s.method_31574(net.minecraft.class_1802.field_8301));
        if (!offhand && (crystals < 0 || (!autoSwitch.get() && crystals != CombatUtil.selected()))) return false;

        double range = placeRange.get();
        int r = (int) Math.ceil(range);
        net.minecraft.class_243 eye = player.method_33571();
        net.minecraft.class_2338 origin = player.method_24515();
        net.minecraft.class_2338 best = null;
        double bestScore = Double.MAX_VALUE;
        for (net.minecraft.class_2338 pos
                : net.minecraft.class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
            net.minecraft.class_243 top = net.minecraft.class_243.method_24953(pos)
                    .method_1031(0.0D, 0.5D, 0.0D);
            if (eye.method_1022(top) > range) continue;
            if (!crystalFits(pos)) continue;
            net.minecraft.class_243 blast = net.minecraft.class_243.method_24955(pos.method_10084());
            double toTarget = blast.method_1025(target.method_73189());
            if (toTarget > 6.0D * 6.0D) continue;
            if (antiSuicide.get() && blast.method_1025(player.method_73189()) < toTarget) continue;
            if (toTarget < bestScore) {
                bestScore = toTarget;
                best = pos.method_10062();
            }
        }
        if (best == null) return placeObsidian.get() && layObsidian(target);

        net.minecraft.class_243 hit = net.minecraft.class_243.method_24953(best)
                .method_1031(0.0D, 0.5D, 0.0D);
        net.minecraft.class_1268 hand = offhand ? net.minecraft.class_1268.field_5810
                : net.minecraft.class_1268.field_5808;
        if (!offhand) CombatUtil.select(crystals);
        if (rotate.get()) CombatUtil.faceServerSide(hit);
        client.field_1761.method_2896(player, hand, new net.minecraft.class_3965(
                hit, net.minecraft.class_2350.field_11036, best, false));
        player.method_6104(hand);
        return true;
    }

    private boolean layObsidian(net.minecraft.class_1657 target) {
        int obsidian = CombatUtil.findHotbar(s -> s.method_31574(net.minecraft.class_1802.field_8281));
        if (obsidian < 0 || (!autoSwitch.get() && obsidian != CombatUtil.selected())) return false;
        net.minecraft.class_746 player = CombatUtil.mc().field_1724;
        // Next to the target's feet, at foot level or one below, with air above for a crystal.
        net.minecraft.class_2338 feet = target.method_24515();
        net.minecraft.class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (net.minecraft.class_2350 dir : net.minecraft.class_2350.class_2353.field_11062) {
            for (int dy = -1; dy <= 0; dy++) {
                net.minecraft.class_2338 pos = feet.method_10093(dir).method_10086(dy);
                if (!CombatUtil.replaceable(pos)) continue;
                if (!CombatUtil.mc().field_1687.method_8320(pos.method_10084())
                        .method_26215()) continue;
                double reach = player.method_33571().method_1022(net.minecraft.class_243.method_24953(pos));
                if (reach > placeRange.get()) continue;
                if (reach < bestDistance) {
                    bestDistance = reach;
                    best = pos;
                }
            }
        }
        if (best == null) return false;
        int previous = CombatUtil.selected();
        boolean placed = CombatUtil.place(best, obsidian, rotate.get());
        if (placed && !autoSwitch.get()) CombatUtil.select(previous);
        return placed;
    }
}
