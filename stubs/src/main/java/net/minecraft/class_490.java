// Stand-in for Minecraft's InventoryScreen (class_490): the host game is not available here.
package net.minecraft;

/** Non-final: tests use a subclass that implements the HandledScreenAccessor mixin interface. */
public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 player) {
        super(player.field_7498, player.method_31548(), class_2561.method_43470("Crafting"));
    }
}
