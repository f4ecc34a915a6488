// Stand-in for Minecraft's OutputTarget (class_12246): the host game is not available here.
package net.minecraft;

public final class class_12246 {
    public static final class_12246 field_63980 = new class_12246("main_target");

    private final String name;

    private class_12246(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
