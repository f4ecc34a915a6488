// Stand-in for Minecraft's ItemTags (class_3489): the host game is not available here.
package net.minecraft;

/** Members are given by Items (class_1802) when it loads. */
public final class class_3489 {
    private static final class_5321<class_2378<class_1792>> ITEM = class_5321.method_29180(class_2960.method_60656("item"));

    public static final class_6862<class_1792> field_42611 = class_6862.method_40092(ITEM, class_2960.method_60656("swords"));
    public static final class_6862<class_1792> field_42612 = class_6862.method_40092(ITEM, class_2960.method_60656("axes"));

    private class_3489() {}
}
