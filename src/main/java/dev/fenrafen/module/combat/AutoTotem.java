package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_490;
import net.minecraft.class_746;

/**
 * Keeps a totem in the off-hand by automatically refilling it after it is used.
 */
public final class AutoTotem extends dev.fenrafen.module.Module {

    public final Setting.Number delay = setting(new Setting.Number("delay", "Delay", 0, 0, 10, 1,
            "Ticks to wait after the offhand empties before refilling it."));
    public final Setting.Bool inventoryOnly = setting(new Setting.Bool("inventoryOnly",
            "Only from inventory", false,
            "Leave totems in your hotbar alone and only pull from the main inventory."));

    private int wait = -1;

    public AutoTotem(EventManager events, Runnable threadCheck) {
        super("autoTotem", "Auto Totem", Category.COMBAT, events, threadCheck);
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
        wait = -1;
        listen(events().ticks, this::onTick);
    }

    private void onTick(class_310 client) {
        class_746 player = client.field_1724;
        if (player.method_6079().method_31574(class_1802.field_8288)) {
            wait = -1;
            return;
        }

        // Do not shuffle inventory under an open screen other than the player's own.
        if (client.field_1755 != null && !(client.field_1755 instanceof class_490)) return;

        if (wait < 0) wait = delay.get().intValue();
        if (wait-- > 0) return;

        class_1661 inventory = player.method_31548();
        int start = inventoryOnly.get() ? 9 : 0;
        for (int i = start; i < 36; i++) {
            if (!inventory.method_5438(i).method_31574(class_1802.field_8288)) continue;

            // Inventory storage slot -> screen handler slot.
            int screenSlot = i < 9 ? 36 + i : i;
            client.field_1761.method_2906(player.field_7498.field_7763, screenSlot, 40,
                    class_1713.field_7791, player);
            wait = -1;
            return;
        }
    }
}
