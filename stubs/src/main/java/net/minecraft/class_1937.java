// Stand-in for Minecraft's World (class_1937): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Block states in 16x16 chunks between y -64 and 319, light, and entities. */
public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");

    final Map<Long, class_2818> chunks = new HashMap<>();
    final class_3568 lightingProvider = new class_3568();
    final List<class_1297> entities = new ArrayList<>();
    private class_5321<class_1937> registryKey = field_25179;

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "dimension")),
                class_2960.method_60655("minecraft", path));
    }

    public class_5321<class_1937> method_27983() { return registryKey; }

    public int method_31607() { return -64; }
    public int method_31605() { return 384; }
    public int method_32891() { return method_31607() >> 4; }
    public int method_8615() { return 63; }

    /** The loaded chunk holding a block position, or null. */
    public class_2818 chunkAt(class_2338 pos) {
        return chunks.get(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4));
    }

    /** Loads an empty chunk, or returns the loaded one. */
    public abstract class_2818 loadChunk(int x, int z);

    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = chunkAt(pos);
        return chunk == null ? class_2246.field_10124.method_9564() : chunk.method_8320(pos);
    }

    /** Sets a state, loading the chunk if needed; false outside the build height or when nothing changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        int y = pos.method_10264();
        if (y < method_31607() || y >= method_31607() + method_31605()) return false;
        class_2680 old = loadChunk(pos.method_10263() >> 4, pos.method_10260() >> 4).setBlockState(pos, state);
        return old != state;
    }

    public class_2586 method_8321(class_2338 pos) {
        class_2818 chunk = chunkAt(pos);
        return chunk == null ? null : chunk.method_8321(pos);
    }

    /** One above the highest non-air block of the column, or the bottom of the world. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        class_2818 chunk = chunks.get(class_1923.method_8331(x >> 4, z >> 4));
        if (chunk == null) return method_31607();
        class_2826[] sections = chunk.method_12006();
        for (int s = sections.length - 1; s >= 0; s--) {
            if (sections[s].method_38292()) continue;
            for (int y = 15; y >= 0; y--) {
                if (!sections[s].method_12254(x & 15, y, z & 15).method_26215()) return method_31607() + s * 16 + y + 1;
            }
        }
        return method_31607();
    }

    public int method_8314(class_1944 type, class_2338 pos) {
        return lightingProvider.method_15562(type).method_15543(pos);
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(e)) found.add(e);
        }
        return found;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }
}
