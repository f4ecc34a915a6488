package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.mixin.HandledScreenAccessor;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_490;
import net.minecraft.class_746;

/**
 * While the inventory screen is open, swaps a hovered totem into the off-hand
 * and, optionally, into a chosen hotbar slot.
 */
public final class HoverTotem extends dev.fenrafen.module.Module {

    public final Setting.Bool hotbarTotem = setting(new Setting.Bool("hotbarTotem", "Hotbar totem", true,
            "Once your offhand has a totem, also keep one in the hotbar slot below."));
    public final Setting.Number hotbarSlot = setting(new Setting.Number("hotbarSlot", "Hotbar slot", 9, 1, 9, 1));
    public final Setting.Number delay = setting(new Setting.Number("delay", "Delay", 1, 0, 10, 1,
            "Ticks between swaps. A little delay looks more human."));

    private int cooldown;

    public HoverTotem(EventManager events, Runnable threadCheck) {
        super("hoverTotem", "Hover Totem", Category.COMBAT, events, threadCheck);
    }

    @Override
    public String group() {
        return "Sword PvP";
    }

    @Override
    public boolean bindable() {
        return false;
    }

    @Override
    protected void onEnable() {
        cooldown = 0;
        listen(events().ticks, this::onTick);
    }

    private void onTick(class_310 client) {
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        if (!(client.field_1755 instanceof class_490 screen)) return;

        class_1735 slot = ((HandledScreenAccessor) screen).fenrafen$focusedSlot();
        if (slot == null || !(slot.field_7871 instanceof class_1661)) return;
        if (!slot.method_7677().method_31574(class_1802.field_8288)) return;

        class_746 player = client.field_1724;
        int syncId = screen.method_17577().field_7763;

        if (!player.method_6079().method_31574(class_1802.field_8288)) {
            client.field_1761.method_2906(syncId, slot.field_7874, 40, class_1713.field_7791, player);
            cooldown = delay.get().intValue();
            return;
        }

        if (!hotbarTotem.get()) return;
        int target = hotbarSlot.get().intValue() - 1;
        if (player.method_31548().method_5438(target).method_31574(class_1802.field_8288)) return;
        if (slot.method_34266() == target || slot.method_34266() == 40) return;

        client.field_1761.method_2906(syncId, slot.field_7874, target, class_1713.field_7791, player);
        cooldown = delay.get().intValue();
    }
}
