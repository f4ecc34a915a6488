package dev.fenrafen.module.world;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;

import net.minecraft.class_1923;

/** Confirms fully grown clusters that appear after a chunk's baseline period and then persist. */
final class AmethystGrowthTracker {

    private static final int BASELINE_TICKS = 100;
    private static final int CONFIRM_TICKS = 40;
    private final HashMap<Long, Observation> chunks = new HashMap<>();

    /**
     * The first sighting seeds known with every cell and returns 0. Ticks are expected not to
     * decrease.
     */
    int observe(long position, long[] cells, int tick) {
        Observation o = chunks.get(position);
        if (o == null) {
            o = new Observation(tick);
            for (long cell : cells) o.known.add(cell);
            chunks.put(position, o);
            return 0;
        }
        LongOpenHashSet current = new LongOpenHashSet(cells);
        // A pending cell that vanishes loses its start tick and must begin its 40 ticks again.
        o.pending.long2IntEntrySet().removeIf(e -> !current.contains(e.getLongKey()));
        for (long cell : cells) {
            if (o.known.contains(cell)) continue;
            int first = o.pending.getOrDefault(cell, -1);
            // For example, pending at tick 250 is confirmed at the first observation at or after
            // tick 290.
            if (first >= 0 && tick - first >= CONFIRM_TICKS) {
                o.pending.remove(cell);
                o.known.add(cell);
                o.confirmed.add(cell);
            } else if (first < 0 && tick - o.firstTick >= BASELINE_TICKS) {
                o.pending.put(cell, tick);
            }
        }
        int n = 0;
        // Confirmed cells stay confirmed but count only while present.
        for (long cell : cells) if (o.confirmed.contains(cell)) n++;
        return n;
    }

    void remove(long position) { chunks.remove(position); }

    void clear() { chunks.clear(); }

    /** Forgets chunks that are no longer within reach of the given centres. */
    void retainNear(int px, int pz, int dx, int dz, boolean split, int release) {
        // A dropped chunk loses its baseline and starts over if seen again.
        chunks.keySet().removeIf(position -> !SusChunkFinder.withinReach(
                class_1923.method_8325(position), class_1923.method_8332(position), px, pz, dx, dz, split, release));
    }

    private static final class Observation {
        final int firstTick;
        final LongOpenHashSet known = new LongOpenHashSet();
        final Long2IntOpenHashMap pending = new Long2IntOpenHashMap();
        final LongOpenHashSet confirmed = new LongOpenHashSet();
        Observation(int firstTick) { this.firstTick = firstTick; }
    }
}
