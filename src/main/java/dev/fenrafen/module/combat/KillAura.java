package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

import java.util.List;

import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_746;

/**
 * Attacks entities nearby as soon as the attack cooldown allows.
 */
public final class KillAura extends dev.fenrafen.module.Module {

    public final Setting.Number range = setting(new Setting.Number("range", "Range", 3.6, 2.0, 6.0, 0.1));
    public final Setting.Bool players = setting(new Setting.Bool("players", "Target players", true));
    public final Setting.Bool hostiles = setting(new Setting.Bool("hostiles", "Target hostile mobs", true));
    public final Setting.Bool passives = setting(new Setting.Bool("passives", "Target passive mobs", false));
    public final Setting.Mode priority = setting(new Setting.Mode("priority", "Priority", "Closest",
            List.of("Closest", "Lowest health")));
    public final Setting.Bool rotate = setting(new Setting.Bool("rotate", "Rotate", true,
            "Face the target server-side before each hit, without moving your camera."));
    public final Setting.Bool throughWalls = setting(new Setting.Bool("throughWalls", "Through walls", false));
    public final Setting.Bool onlyWeapon = setting(new Setting.Bool("onlyWeapon", "Only with a weapon", true,
            "Only attack while holding a sword, axe or mace."));
    public final Setting.Bool pauseEating = setting(new Setting.Bool("pauseEating", "Pause while eating", true));

    public KillAura(EventManager events, Runnable threadCheck) {
        super("killAura", "Kill Aura", Category.COMBAT, events, threadCheck);
    }

    @Override
    public String group() {
        return "Sword PvP";
    }

    @Override
    protected void onEnable() {
        listen(events().ticks, this::onTick);
    }

    private boolean wanted(class_1297 entity) {
        if (!(entity instanceof class_1309 living) || !living.method_5805()) return false;
        if (entity == CombatUtil.mc().field_1724) return false;
        if (entity instanceof class_1657) {
            return players.get() && CombatUtil.validEnemy(entity);
        }
        if (entity instanceof class_1569) return hostiles.get();
        if (entity instanceof class_1296) return passives.get();
        return false;
    }

    private void onTick(class_310 client) {
        class_746 player = client.field_1724;
        if (pauseEating.get() && player.method_6115()) return;

        if (onlyWeapon.get()) {
            class_1799 held = player.method_6047();
            boolean weapon = held.method_31573(class_3489.field_42611) || held.method_31573(class_3489.field_42612)
                    || held.method_31574(class_1802.field_49814);
            if (!weapon) return;
        }

        // Respect the post-hit cooldown so every swing does full damage.
        if (player.method_7261(0.5f) < 0.95f) return;

        double reach = range.get();
        class_1309 best = null;
        double bestScore = Double.MAX_VALUE;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!wanted(entity)) continue;
            double distance = CombatUtil.reachTo(entity);
            if (distance > reach) continue;
            if (!throughWalls.get() && !player.method_6057(entity)) continue;

            double score = priority.get().equals("Closest")
                    ? distance : ((class_1309) entity).method_6032();
            if (score < bestScore) {
                bestScore = score;
                best = (class_1309) entity;
            }
        }
        if (best == null) return;

        if (rotate.get()) CombatUtil.faceServerSide(best.method_5829().method_1005());
        CombatUtil.attack(best);
    }
}
