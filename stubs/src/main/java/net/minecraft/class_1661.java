// Stand-in for Minecraft's PlayerInventory (class_1661): the host game is not available here.
package net.minecraft;

import java.util.Arrays;

/** 36 main slots (0-8 the hotbar), 36-39 armour, 40 the off hand. */
public class class_1661 implements class_1263 {
    public static final int OFF_HAND_SLOT = 40;

    private final class_1799[] stacks = new class_1799[41];
    private int selected;

    public class_1661(class_1657 player) {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037; }
    @Override public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }

    public int method_67532() { return selected; }

    public void method_61496(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot " + slot);
        selected = slot;
    }
}
