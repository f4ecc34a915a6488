// Stand-in for Minecraft's ChunkSectionPos (class_4076): the host game is not available here.
package net.minecraft;

public class class_4076 extends class_2382 {
    private class_4076(int x, int y, int z) { super(x, y, z); }

    public static class_4076 method_18676(int x, int y, int z) { return new class_4076(x, y, z); }
    public static class_4076 method_18682(class_2338 pos) {
        return new class_4076(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
    }
    public static int method_18675(int blockCoord) { return blockCoord >> 4; }

    public static long method_18685(int x, int y, int z) {
        return (x & 0x3FFFFFL) << 42 | (z & 0x3FFFFFL) << 20 | (y & 0xFFFFFL);
    }
    public static int method_18686(long packed) { return (int) (packed >> 42); }
    public static int method_18689(long packed) { return (int) (packed << 44 >> 44); }
    public static int method_18690(long packed) { return (int) (packed << 22 >> 42); }

    public int method_18674() { return x; }
    public int method_18683() { return y; }
    public int method_18687() { return z; }
    public long method_18694() { return method_18685(x, y, z); }
}
