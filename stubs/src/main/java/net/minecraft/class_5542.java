// Stand-in for Minecraft's AmethystClusterBlock (class_5542): the host game is not available here.
package net.minecraft;

/** The amethyst cluster and the three buds. */
public class class_5542 extends class_2248 {
    public static final class_2754<class_2350> field_27087 = class_2741.field_12525; // FACING

    public class_5542() { property(field_27087, class_2350.field_11036); }
}
