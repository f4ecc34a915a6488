// Stand-in for Minecraft's Inventory (class_1263): the host game is not available here.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);
}
