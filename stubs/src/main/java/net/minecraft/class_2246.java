// Stand-in for Minecraft's Blocks (class_2246): the host game is not available here.
package net.minecraft;

/** The blocks the mod and the example world name, with their real ids, registered in this order. */
public final class class_2246 {
    /**
     * Unlike the game, blocks are built with a no-argument constructor and a few chained flags,
     * not from settings such as hardness or sound. Only these blocks are registered, so a block's
     * raw registry id follows this shorter list and differs from the game's.
     */
    public static final class_2248 field_10124 = register("air", new class_2248().replaceable());
    public static final class_2248 field_10340 = register("stone", new class_2248());
    public static final class_2248 field_10474 = register("granite", new class_2248());
    public static final class_2248 field_10508 = register("diorite", new class_2248());
    public static final class_2248 field_10115 = register("andesite", new class_2248());
    public static final class_2248 field_9987 = register("bedrock", new class_2248());
    public static final class_2248 field_10382 = register("water", new class_2248().fluid(class_3610.WATER));
    public static final class_2248 field_10164 = register("lava", new class_2248().fluid(class_3610.LAVA));
    public static final class_2248 field_10571 = register("gold_ore", new class_2248());
    public static final class_2248 field_29026 = register("deepslate_gold_ore", new class_2248());
    public static final class_2248 field_10212 = register("iron_ore", new class_2248());
    public static final class_2248 field_29027 = register("deepslate_iron_ore", new class_2248());
    public static final class_2248 field_10418 = register("coal_ore", new class_2248());
    public static final class_2248 field_29219 = register("deepslate_coal_ore", new class_2248());
    public static final class_2248 field_23077 = register("nether_gold_ore", new class_2248());
    public static final class_2248 field_10090 = register("lapis_ore", new class_2248());
    public static final class_2248 field_29028 = register("deepslate_lapis_ore", new class_2248());
    public static final class_2248 field_10441 = register("lapis_block", new class_2248());
    /**
     * Unlike the game, which gives such a block its own block-entity class, this marks it only
     * with a flag.
     */
    public static final class_2248 field_10200 = register("dispenser", new class_2248().blockEntity());
    public static final class_2248 field_10179 = register("note_block", new class_2248());
    public static final class_2248 field_10425 = register("powered_rail", new class_2248());
    public static final class_2248 field_10025 = register("detector_rail", new class_2248());
    public static final class_2248 field_10615 = register("sticky_piston", new class_2248());
    public static final class_2248 field_10560 = register("piston", new class_2248());
    public static final class_2248 field_10205 = register("gold_block", new class_2248());
    public static final class_2248 field_10085 = register("iron_block", new class_2248());
    public static final class_2248 field_10540 = register("obsidian", new class_2248());
    public static final class_2248 field_10002 = register("redstone_block", new class_2248());
    public static final class_2248 field_10260 = register("spawner", new class_2248().blockEntity());
    public static final class_2248 field_10034 = register("chest", new class_2248().blockEntity());
    public static final class_2248 field_10091 = register("redstone_wire", new class_2248());
    public static final class_2248 field_10442 = register("diamond_ore", new class_2248());
    public static final class_2248 field_29029 = register("deepslate_diamond_ore", new class_2248());
    public static final class_2248 field_10201 = register("diamond_block", new class_2248());
    public static final class_2248 field_9980 = register("crafting_table", new class_2248());
    public static final class_2248 field_10181 = register("furnace", new class_2248().blockEntity());
    public static final class_2248 field_10167 = register("rail", new class_2248());
    public static final class_2248 field_10363 = register("lever", new class_2248());
    public static final class_2248 field_10158 = register("stone_pressure_plate", new class_2248());
    public static final class_2248 field_10484 = register("oak_pressure_plate", new class_2248());
    public static final class_2248 field_10080 = register("redstone_ore", new class_2248());
    public static final class_2248 field_29030 = register("deepslate_redstone_ore", new class_2248());
    public static final class_2248 field_10523 = register("redstone_torch", new class_2248());
    public static final class_2248 field_10301 = register("redstone_wall_torch", new class_2248());
    public static final class_2248 field_10494 = register("stone_button", new class_2248());
    public static final class_2248 field_10223 = register("jukebox", new class_2248().blockEntity());
    public static final class_2248 field_10171 = register("glowstone", new class_2248());
    public static final class_2248 field_10597 = register("vine", new class_2248());
    public static final class_2248 field_10485 = register("enchanting_table", new class_2248().blockEntity());
    public static final class_2248 field_10333 = register("brewing_stand", new class_2248().blockEntity());
    public static final class_2248 field_10593 = register("cauldron", new class_2248());
    public static final class_2248 field_27097 = register("water_cauldron", new class_2248());
    public static final class_2248 field_10524 = register("redstone_lamp", new class_2248());
    public static final class_2248 field_10013 = register("emerald_ore", new class_2248());
    public static final class_2248 field_29220 = register("deepslate_emerald_ore", new class_2248());
    public static final class_2248 field_10443 = register("ender_chest", new class_2248().blockEntity());
    public static final class_2248 field_10348 = register("tripwire_hook", new class_2248());
    public static final class_2248 field_10589 = register("tripwire", new class_2248());
    public static final class_2248 field_10234 = register("emerald_block", new class_2248());
    public static final class_2248 field_10057 = register("oak_button", new class_2248());
    public static final class_2248 field_10380 = register("trapped_chest", new class_2248().blockEntity());
    public static final class_2248 field_10224 = register("light_weighted_pressure_plate", new class_2248());
    public static final class_2248 field_10582 = register("heavy_weighted_pressure_plate", new class_2248());
    public static final class_2248 field_10377 = register("comparator", new class_2248().blockEntity());
    public static final class_2248 field_10429 = register("daylight_detector", new class_2248().blockEntity());
    public static final class_2248 field_10450 = register("repeater", new class_2248());
    public static final class_2248 field_10213 = register("nether_quartz_ore", new class_2248());
    public static final class_2248 field_10312 = register("hopper", new class_2248().blockEntity());
    public static final class_2248 field_10153 = register("quartz_block", new class_2248());
    public static final class_2248 field_10546 = register("activator_rail", new class_2248());
    public static final class_2248 field_10228 = register("dropper", new class_2248().blockEntity());
    public static final class_2248 field_10381 = register("coal_block", new class_2248());
    public static final class_2248 field_10282 = register("observer", new class_2248());
    public static final class_2248 field_10603 = register("shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10199 = register("white_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10407 = register("orange_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10063 = register("magenta_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10203 = register("light_blue_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10600 = register("yellow_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10275 = register("lime_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10051 = register("pink_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10140 = register("gray_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10320 = register("light_gray_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10532 = register("cyan_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10268 = register("purple_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10605 = register("blue_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10373 = register("brown_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10055 = register("green_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10068 = register("red_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_10371 = register("black_shulker_box", new class_2248().blockEntity());
    public static final class_2248 field_9993 = register("kelp", new class_2248().property(class_2741.field_12517, 0));
    public static final class_2248 field_10463 = register("kelp_plant", new class_2248());
    public static final class_2248 field_10211 = register("bamboo", new class_2248().property(class_2741.field_12521, 0));
    public static final class_2248 field_10083 = register("loom", new class_2248());
    public static final class_2248 field_16328 = register("barrel", new class_2248().blockEntity());
    public static final class_2248 field_16333 = register("smoker", new class_2248().blockEntity());
    public static final class_2248 field_16334 = register("blast_furnace", new class_2248().blockEntity());
    public static final class_2248 field_16336 = register("cartography_table", new class_2248());
    public static final class_2248 field_16337 = register("grindstone", new class_2248());
    public static final class_2248 field_16330 = register("lectern", new class_2248().blockEntity());
    public static final class_2248 field_16329 = register("smithing_table", new class_2248());
    public static final class_2248 field_16335 = register("stonecutter", new class_2248());
    public static final class_2248 field_16999 = register("sweet_berry_bush", new class_2248().property(class_2741.field_12497, 0));
    public static final class_2248 field_17350 = register("campfire", new class_2248().blockEntity());
    public static final class_2248 field_23860 = register("soul_campfire", new class_2248().blockEntity());
    public static final class_2248 field_17563 = register("composter", new class_2248());
    public static final class_2248 field_22422 = register("target", new class_2248());
    public static final class_2248 field_20421 = register("bee_nest", new class_2248().blockEntity());
    public static final class_2248 field_20422 = register("beehive", new class_2248().blockEntity());
    public static final class_2248 field_22108 = register("netherite_block", new class_2248());
    public static final class_2248 field_22109 = register("ancient_debris", new class_2248());
    public static final class_2248 field_23152 = register("respawn_anchor", new class_4969());
    public static final class_2248 field_27159 = register("amethyst_block", new class_2248());
    public static final class_2248 field_27160 = register("budding_amethyst", new class_2248());
    public static final class_2248 field_27161 = register("amethyst_cluster", new class_5542());
    public static final class_2248 field_27162 = register("large_amethyst_bud", new class_5542());
    public static final class_2248 field_27163 = register("medium_amethyst_bud", new class_5542());
    public static final class_2248 field_27164 = register("small_amethyst_bud", new class_5542());
    public static final class_2248 field_27165 = register("tuff", new class_2248());
    public static final class_2248 field_27114 = register("calcite", new class_2248());
    public static final class_2248 field_28108 = register("sculk_sensor", new class_2248().blockEntity());
    public static final class_2248 field_43231 = register("calibrated_sculk_sensor", new class_2248().blockEntity());
    public static final class_2248 field_37571 = register("sculk_shrieker", new class_2248().blockEntity());
    public static final class_2248 field_27120 = register("copper_ore", new class_2248());
    public static final class_2248 field_29221 = register("deepslate_copper_ore", new class_2248());
    public static final class_2248 field_27119 = register("copper_block", new class_2248());
    public static final class_2248 field_28048 = register("pointed_dripstone", new class_2248());
    public static final class_2248 field_28675 = register("cave_vines", new class_2248());
    public static final class_2248 field_28676 = register("cave_vines_plant", new class_2248());
    public static final class_2248 field_28888 = register("deepslate", new class_2248().property(class_2741.field_12496, class_2350.class_2351.field_11052));
    public static final class_2248 field_29032 = register("smooth_basalt", new class_2248());
    public static final class_2248 field_33508 = register("raw_iron_block", new class_2248());
    public static final class_2248 field_33509 = register("raw_copper_block", new class_2248());
    public static final class_2248 field_33510 = register("raw_gold_block", new class_2248());

    static {
        // Unlike the game, where block tags load from data packs when a world starts, this tag is
        // filled here in code and never changes.
        for (class_2248 block : new class_2248[] {field_10340, field_28888, field_10474, field_10508, field_10115, field_27165})
            block.tags.add(class_3481.field_25806);
        class_7923.load(class_1802.field_8162); // block items need every block registered first
    }

    private class_2246() {}

    private static <B extends class_2248> B register(String path, B block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(path), block);
    }
}
