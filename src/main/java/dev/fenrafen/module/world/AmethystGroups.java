package dev.fenrafen.module.world;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;

/** Groups nearby amethyst cells across chunks and scores each chunk by the groups it belongs to. */
final class AmethystGroups {

    /**
     * Cells within Chebyshev distance 5 join one group. With buckets 5 wide, any such cell lies in
     * one of the 27 surrounding buckets.
     */
    private static final int LINK = 5;
    /**
     * Cells beyond this cap are dropped. Which ones depends on map iteration order. The break
     * exits only the inner loop, so later entries stop at once.
     */
    private static final int MAX_CELLS = 2048;

    private AmethystGroups() {}

    static HashMap<Long, Integer> scores(Map<Long, long[]> byChunk) {
        ArrayList<Long> cells = new ArrayList<>(), owners = new ArrayList<>();
        Long2ObjectOpenHashMap<IntArrayList> buckets = new Long2ObjectOpenHashMap<>();
        int[] parent = new int[MAX_CELLS];
        int count = 0;
        for (Map.Entry<Long, long[]> entry : byChunk.entrySet())
            for (long cell : entry.getValue()) {
                if (count == MAX_CELLS) break;
                cells.add(cell);
                owners.add(entry.getKey());
                parent[count] = count;
                int x = class_2338.method_10061(cell), y = class_2338.method_10071(cell),
                        z = class_2338.method_10083(cell);
                int bx = Math.floorDiv(x, LINK), by = Math.floorDiv(y, LINK),
                        bz = Math.floorDiv(z, LINK);
                for (int dx = -1; dx <= 1; dx++)
                    for (int dy = -1; dy <= 1; dy++)
                        for (int dz = -1; dz <= 1; dz++) {
                            // method_10064 is used here only to pack bucket coordinates into a map
                            // key.
                            IntArrayList nearby = buckets.get(class_2338.method_10064(bx + dx, by + dy, bz + dz));
                            if (nearby == null) continue;
                            for (int other : nearby) {
                                long previous = cells.get(other);
                                int distance = Math.max(Math.abs(x - class_2338.method_10061(previous)),
                                        Math.max(Math.abs(y - class_2338.method_10071(previous)),
                                                Math.abs(z - class_2338.method_10083(previous))));
                                if (distance <= LINK) union(parent, count, other);
                            }
                        }
                long bucket = class_2338.method_10064(bx, by, bz);
                buckets.computeIfAbsent(bucket, ignored -> new IntArrayList()).add(count);
                count++;
            }
        HashMap<Integer, Integer> sizes = new HashMap<>();
        HashMap<Integer, HashMap<Long, Integer>> localCounts = new HashMap<>();
        for (int i = 0; i < count; i++) {
            int root = root(parent, i);
            sizes.merge(root, 1, Integer::sum);
            localCounts.computeIfAbsent(root, ignored -> new HashMap<>()).merge(owners.get(i), 1, Integer::sum);
        }
        HashMap<Long, Integer> scores = new HashMap<>();
        for (int i = 0; i < count; i++) {
            long chunk = owners.get(i);
            int root = root(parent, i);
            int local = localCounts.get(root).get(chunk);
            // Group size is capped at 16 and same-chunk extras at 3, for a maximum of 86. A group
            // of 4 with 3 cells in this chunk gives 20 + 4 = 24.
            int score = 5 * Math.min(sizes.get(root), 16) + 2 * Math.min(Math.max(local - 1, 0), 3);
            // A chunk keeps its best group score. Chunks with no included cell are absent.
            scores.merge(chunk, score, Math::max);
        }
        return scores;
    }

    private static int root(int[] parent, int value) {
        while (parent[value] != value) {
            // Path halving shortens later lookups.
            parent[value] = parent[parent[value]];
            value = parent[value];
        }
        return value;
    }

    /**
     * Attaches a's root under b's root, with no rank.
     */
    private static void union(int[] parent, int a, int b) { parent[root(parent, a)] = root(parent, b); }
}
