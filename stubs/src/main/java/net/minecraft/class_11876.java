// Stand-in for Minecraft's StandardCursors (class_11876): the host game is not available here.
package net.minecraft;

public final class class_11876 {
    public static final class_11875 field_62455 = new class_11875("pointing_hand");
    public static final class_11875 field_62458 = new class_11875("resize_all");

    private class_11876() { }
}
