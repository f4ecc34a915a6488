package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3966;

/**
 * Switches to an axe and hits the aimed-at player while they block with a
 * shield, optionally switching back afterwards.
 */
public final class ShieldBreak extends dev.fenrafen.module.Module {

    public final Setting.Bool switchBack = setting(new Setting.Bool("switchBack", "Switch back", true,
            "Return to the slot you were holding after the shield is broken."));
    public final Setting.Number backDelay = setting(new Setting.Number("backDelay", "Switch back delay",
            2, 0, 10, 1, "Ticks to wait before switching back to your previous slot."));
    public final Setting.Bool waitCharge = setting(new Setting.Bool("waitCharge", "Wait for cooldown",
            false, "Only hit once the axe is charged. A shield is disabled by any axe hit, so this is usually off."));

    private int previousSlot = -1;
    private int backIn;

    public ShieldBreak(EventManager events, Runnable threadCheck) {
        super("shieldBreak", "Shield Break", Category.COMBAT, events, threadCheck);
    }

    @Override
    public String group() {
        return "Sword PvP";
    }

    @Override
    protected void onEnable() {
        previousSlot = -1;
        listen(events().ticks, this::onTick);
    }

    private void onTick(class_310 client) {
        if (previousSlot >= 0 && --backIn <= 0) {
            CombatUtil.select(previousSlot);
            previousSlot = -1;
        }

        if (!(client.field_1765 instanceof class_3966 hit)) return;
        if (!(hit.method_17782() instanceof class_1657 target)) return;
        if (!CombatUtil.validEnemy(target) || !target.method_6039()) return;
        if (client.field_1724.method_6115()) return;

        int axe = CombatUtil.findHotbar(stack -> stack.method_31573(class_3489.field_42612));
        if (axe < 0) return;

        int current = CombatUtil.selected();
        if (axe != current) {
            CombatUtil.select(axe);
            if (switchBack.get() && previousSlot < 0) previousSlot = current;
        }

        if (waitCharge.get() && client.field_1724.method_7261(0.5f) < 0.9f) return;

        CombatUtil.attack(target);
        backIn = backDelay.get().intValue() + 1;
    }
}
