// Stand-in for Minecraft's SoundEvents (class_3417): the host game is not available here.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_14793 = entry("block.note_block.chime");
    public static final class_6880<class_3414> field_14624 = entry("block.note_block.bell");
    public static final class_6880<class_3414> field_15015 = entry("ui.button.click");
    public static final class_3414 field_26980 = class_3414.method_47908(class_2960.method_60656("block.amethyst_block.chime"));

    private class_3417() {}

    private static class_6880<class_3414> entry(String id) {
        // Wraps the bare event with no registry. The game's entries for these sounds are
        // registered references.
        return class_6880.method_40223(class_3414.method_47908(class_2960.method_60656(id)));
    }
}
