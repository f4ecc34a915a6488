package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;
import dev.fenrafen.setting.Setting;

/**
 * Turns ground attacks into critical hits by sending a small up-and-back position pair
 * just before the attack, so the server sees the player as briefly airborne.
 *
 * <p>{@code onlyCharged} skips attacks that are not fully charged; {@code onlyPlayers}
 * skips non-player targets.
 */
public final class AutoCrit extends Module {
    private static AutoCrit instance;

    public final Setting.Bool onlyCharged = setting(new Setting.Bool("onlyCharged",
            "Only charged hits", true,
            "Only crit when your attack is fully charged, since weak hits can't crit anyway."));
    public final Setting.Bool onlyPlayers = setting(new Setting.Bool("onlyPlayers",
            "Only players", false));

    public AutoCrit(EventManager events, Runnable threadCheck) {
        super("autoCrit", "Auto Crit", Category.COMBAT, events, threadCheck);
        instance = this;
    }

    @Override public String group() { return "Sword PvP"; }

    /** Called before an attack: sends the 0.0625-block position pair (up, then back)
     * when the module is enabled and the player stands on solid ground.
     */
    public static void beforeAttack(net.minecraft.class_1297 target) {
        AutoCrit module = instance;
        if (module == null || !module.enabled()) return;
        net.minecraft.class_746 player = CombatUtil.mc().field_1724;
        if (player == null || !(target instanceof net.minecraft.class_1309)) return;
        if (module.onlyPlayers.get() && !(target instanceof net.minecraft.class_1657)) return;
        if (!player.method_24828() || player.method_5799() || player.method_5771()
                || player.method_6101() || player.method_5765()) return;
        if (module.onlyCharged.get() && player.method_7261(0.5F) < 0.9F) return;

        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();
        boolean collided = player.field_5976;
        player.field_3944.method_52787(new net.minecraft.class_2828.class_2829(
                x, y + 0.0625D, z, false, collided));
        player.field_3944.method_52787(new net.minecraft.class_2828.class_2829(
                x, y, z, false, collided));
    }
}
