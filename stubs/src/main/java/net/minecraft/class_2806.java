// Stand-in for Minecraft's ChunkStatus (class_2806): the host game is not available here.
package net.minecraft;

public class class_2806 {
    public static final class_2806 field_12798 = new class_2806("empty", 0);
    public static final class_2806 field_12803 = new class_2806("full", 11);

    private final String id;
    private final int index;

    private class_2806(String id, int index) { this.id = id; this.index = index; }

    public int method_16559() { return index; }
    public boolean method_12165(class_2806 other) { return index >= other.index; }
    @Override public String toString() { return "minecraft:" + id; }
}
