// Stand-in for Minecraft's ChunkSectionPos (class_4076): the host game is not available here.
package net.minecraft;

public class class_4076 extends class_2382 {
    private class_4076(int x, int y, int z) { super(x, y, z); }

    public static class_4076 method_18676(int x, int y, int z) { return new class_4076(x, y, z); }

    public static long method_18685(int x, int y, int z) {
        return (x & 0x3FFFFFL) << 42 | (z & 0x3FFFFFL) << 20 | (y & 0xFFFFFL);
    }
}
