// Stand-in for Minecraft's BlockTags (class_3481): the host game is not available here.
package net.minecraft;

/** Members are given by Blocks (class_2246) when it loads. */
public final class class_3481 {
    private static final class_5321<class_2378<class_2248>> BLOCK = class_5321.method_29180(class_2960.method_60656("block"));

    public static final class_6862<class_2248> field_25806 = class_6862.method_40092(BLOCK, class_2960.method_60656("base_stone_overworld"));

    private class_3481() {}
}
