// Stand-in for Minecraft's PlayerScreenHandler (class_1723): the host game is not available here.
package net.minecraft;

import java.util.Arrays;

/** Slot ids: 0 craft result, 1-4 craft grid, 5-8 armour, 9-35 main, 36-44 hotbar, 45 off hand. */
public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        super(0);
        class_1799[] craft = new class_1799[5];
        Arrays.fill(craft, class_1799.field_8037);
        // Unlike the game's handler, nothing here crafts; the grid and its result slot are plain
        // storage.
        class_1263 crafting = new class_1263() {
            @Override public class_1799 method_5438(int slot) { return craft[slot]; }
            @Override public void method_5447(int slot, class_1799 stack) { craft[slot] = stack; }
        };
        method_7621(new class_1735(crafting, 0, 154, 28));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(crafting, 1 + i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 9; i < 36; i++) method_7621(new class_1735(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, class_1661.OFF_HAND_SLOT, 77, 62));
    }
}
