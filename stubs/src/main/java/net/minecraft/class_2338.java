// Stand-in for Minecraft's BlockPos (class_2338): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    private static final long MASK_XZ = (1L << 26) - 1, MASK_Y = (1L << 12) - 1;

    public class_2338(int x, int y, int z) { super(x, y, z); }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static long method_10064(int x, int y, int z) {
        return (x & MASK_XZ) << 38 | (z & MASK_XZ) << 12 | (y & MASK_Y);
    }
    public static int method_10061(long packed) { return (int) (packed >> 38); }
    public static int method_10071(long packed) { return (int) (packed << 52 >> 52); }
    public static int method_10083(long packed) { return (int) (packed << 26 >> 38); }

    public class_2338 method_10062() { return this; }
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
    public class_2338 method_10079(class_2350 d, int n) {
        return method_10069(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n);
    }
    public class_2338 method_10093(class_2350 d) { return method_10079(d, 1); }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }

    /** Every position in the box spanned by the two corners, as new immutable positions. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        // Builds the whole list at once and yields distinct immutable positions with x fastest,
        // then z, then y; Minecraft's version is lazy, reuses one mutable position, and steps x
        // fastest, then y, then z.
        List<class_2338> all = new ArrayList<>();
        for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
            for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++)
                for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++) all.add(new class_2338(x, y, z));
        return all;
    }

    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }

        public class_2339 method_10103(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        @Override public class_2338 method_10062() { return new class_2338(x, y, z); }
    }
}
