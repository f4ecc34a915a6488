// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Records attacks, slot clicks and block uses, and applies their plain effect; a changed block reaches the client as the server's block update (method_41928). */
public class class_636 {
    public record SlotClick(int syncId, int slot, int button, class_1713 action) { }

    public record BlockUse(class_1268 hand, class_1792 item, class_2338 pos, class_2350 side, class_1269 result) { }

    public final List<class_1297> attacks = new ArrayList<>();
    public final List<SlotClick> clicks = new ArrayList<>();
    public final List<BlockUse> uses = new ArrayList<>();

    /**
     * Unlike Minecraft, which sends an attack packet and leaves the outcome to the server, this
     * stub records the target, resets the cooldown, calls method_31472 on an end crystal
     * (class_1511) target and clears blocking directly.
     */
    public void method_2918(class_1657 player, class_1297 target) {
        attacks.add(target);
        player.resetAttackCooldown();
        if (target instanceof class_1511) target.method_31472();
        // An axe hit disables a raised shield.
        if (target instanceof class_1309 living && player.method_6047().method_31573(class_3489.field_42612)) living.blocking = false;
    }

    /** SWAP exchanges the clicked slot with hotbar slot {@code button} (0-8) or the off hand (40). */
    public void method_2906(int syncId, int slotId, int button, class_1713 action, class_1657 player) {
        clicks.add(new SlotClick(syncId, slotId, button, action));
        class_1703 handler = player.field_7512;
        // Only SWAP clicks change slots here; every click is still recorded, but unlike the game's
        // handler, other actions move nothing.
        if (handler.field_7763 != syncId || action != class_1713.field_7791) return;
        if (slotId < 0 || slotId >= handler.field_7761.size()) return;
        if (button != class_1661.OFF_HAND_SLOT && (button < 0 || button > 8)) return;
        class_1661 inventory = player.method_31548();
        class_1735 slot = handler.method_7611(slotId);
        class_1799 clicked = slot.method_7677();
        slot.method_7673(inventory.method_5438(button));
        inventory.method_5447(button, clicked);
    }

    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        class_1799 stack = player.method_5998(hand);
        class_1269 result = use(player, stack, hit);
        uses.add(new BlockUse(hand, stack.method_7909(), hit.method_17777(), hit.method_17780(), result));
        return result;
    }

    /**
     * Hand-written rules for respawn anchors, end crystals and block items stand in for the game's
     * block and item use logic, which this stub does not run.
     */
    private static class_1269 use(class_746 player, class_1799 stack, class_3965 hit) {
        class_638 world = (class_638) player.world;
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        if (state.method_27852(class_2246.field_23152)) {
            int charges = state.method_11654(class_4969.field_23153);
            boolean glowstone = stack.method_31574(class_1802.field_8801);
            if (glowstone && charges < 4) {
                world.method_41928(pos, state.method_11657(class_4969.field_23153, charges + 1), 3);
                stack.method_7934(1);
                return class_1269.field_5812;
            }
            if (!glowstone && charges > 0) {
                world.method_41928(pos, class_2246.field_10124.method_9564(), 3); // it explodes
                return class_1269.field_5812;
            }
        }
        if (stack.method_7960()) return class_1269.field_5811;
        if (stack.method_31574(class_1802.field_8301)) {
            class_2338 above = pos.method_10084();
            if (!(state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_9987))
                    || !world.method_8320(above).method_26215()
                    || !world.method_8333(null, new class_238(above).method_1012(0, 1, 0), e -> true).isEmpty()) {
                return class_1269.field_5811;
            }
            world.method_53875(new class_1511(world, above.method_10263() + 0.5, above.method_10264(), above.method_10260() + 0.5));
            stack.method_7934(1);
            return class_1269.field_5812;
        }
        if (stack.method_7909() instanceof class_1747 item) {
            class_2338 target = pos.method_10093(hit.method_17780());
            if (!world.method_8320(target).method_45474()) return class_1269.field_5811;
            world.method_41928(target, item.method_7711().method_9564(), 3);
            stack.method_7934(1);
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }
}
