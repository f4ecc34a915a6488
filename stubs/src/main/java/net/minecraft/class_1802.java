// Stand-in for Minecraft's Items (class_1802): the host game is not available here.
package net.minecraft;

import java.util.Set;

/** Air, a block item for each block that has one (same id), then the other items the mod and example use. */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792());

    static {
        // These blocks get no item here; in the game some of them, such as redstone wire, are
        // placed by an item with another id.
        Set<class_2248> none = Set.of(class_2246.field_10124, class_2246.field_10382, class_2246.field_10164,
                class_2246.field_10091, class_2246.field_10301, class_2246.field_10463, class_2246.field_10589,
                class_2246.field_27097, class_2246.field_16999);
        for (class_2248 block : class_7923.field_41175)
            if (!none.contains(block)) register(class_7923.field_41175.method_10221(block).method_12832(), new class_1747(block));
    }

    public static final class_1792 field_8281 = class_2246.field_10540.method_8389(); // OBSIDIAN
    public static final class_1792 field_8801 = class_2246.field_10171.method_8389(); // GLOWSTONE
    public static final class_1792 field_23141 = class_2246.field_23152.method_8389(); // RESPAWN_ANCHOR
    public static final class_1792 field_8849 = class_2246.field_10260.method_8389(); // SPAWNER

    public static final class_1792 field_8371 = register("iron_sword", new class_1792());
    public static final class_1792 field_8802 = register("diamond_sword", new class_1792());
    public static final class_1792 field_22022 = register("netherite_sword", new class_1792());
    public static final class_1792 field_8556 = register("diamond_axe", new class_1792());
    public static final class_1792 field_22025 = register("netherite_axe", new class_1792());
    public static final class_1792 field_49814 = register("mace", new class_1792());
    public static final class_1792 field_8288 = register("totem_of_undying", new class_1792());
    public static final class_1792 field_8301 = register("end_crystal", new class_1792());

    static {
        // Unlike the game, where item tags load from data packs, tags are set here in code and
        // never change.
        for (class_1792 sword : new class_1792[] {field_8371, field_8802, field_22022}) sword.tags.add(class_3489.field_42611);
        for (class_1792 axe : new class_1792[] {field_8556, field_22025}) axe.tags.add(class_3489.field_42612);
    }

    private class_1802() {}

    private static <I extends class_1792> I register(String path, I item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), item);
    }
}
