// Stand-in for Minecraft's LayeringTransform (class_12245): the host game is not available here.
package net.minecraft;

public final class class_12245 {
    public static final class_12245 field_63976 = new class_12245("view_offset_z_layering");

    private final String name;

    private class_12245(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
