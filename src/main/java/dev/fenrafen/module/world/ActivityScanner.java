package dev.fenrafen.module.world;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.function.Predicate;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3481;
import net.minecraft.class_5542;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/** Chunk classifier for amethyst and organic evidence. */
final class ActivityScanner {

    /**
     * weight scores each hit and cap limits how many hits count. plantScore skips ordinal 0, so
     * AMETHYST must stay first. The other signals can reach at most 40.
     */
    enum Signal {
        AMETHYST(6, 16), KELP(1, 4), BAMBOO(2, 6), BERRIES(2, 5), VINES(1, 4), DRIPSTONE(2, 5);
        final int weight, cap;
        Signal(int w, int c) { weight = w; cap = c; }
    }

    /**
     * Used both to skip whole sections and to filter cells. A block that inspectPlant handles but
     * that is missing here is never reached.
     */
    private static final Predicate<class_2680> SCAN_BLOCKS = s -> {
        class_2248 b = s.method_26204();
        return b == class_2246.field_27161 || b == class_2246.field_27159
                || b == class_2246.field_27160 || b == class_2246.field_27164
                || b == class_2246.field_27163 || b == class_2246.field_27162
                || b == class_2246.field_9993 || b == class_2246.field_10463
                || b == class_2246.field_10211 || b == class_2246.field_16999
                || b == class_2246.field_10597 || b == class_2246.field_28048;
    };

    /**
     * markers holds up to 8 cells, of which markerCount are valid. evidenceY is the y of the last
     * evidence found, or 0 if none.
     */
    record Result(int[] hits, long[] amethystCells, long[] adultCells, int unusualBackingClusters,
                  int shellBlocks, int buddingBlocks, int immatureBuds, long[] markers,
                  int markerCount, int evidenceY) {
        int plantScore() {
            int score = 0;
            for (int i = 1; i < hits.length; i++)
                score += SIGNALS[i].weight * Math.min(hits[i], SIGNALS[i].cap);
            return score;
        }
    }

    private static final Signal[] SIGNALS = Signal.values();
    private static final class_2350[] DIRECTIONS = class_2350.values();
    /** Index in the enabled flags that toggles tracking of full-grown clusters. */
    static final int FULL_GROWN_CLUSTER_ENABLED_INDEX = SIGNALS.length;

    private ActivityScanner() {}

    static Result inspect(class_638 world, class_2818 chunk, ServerLightCache lightCache, boolean[] enabled) {
        int[] hits = new int[SIGNALS.length];
        LongArrayList amethystCells = new LongArrayList(), adultClusterCells = new LongArrayList();
        LongOpenHashSet seenAmethyst = new LongOpenHashSet();
        long[] markers = new long[8];
        int markerCount = 0, evidenceY = 0, unusualBackingClusters = 0;
        int shellBlocks = 0, buddingBlocks = 0, immatureBuds = 0;
        int cx = chunk.method_12004().field_9181, cz = chunk.method_12004().field_9180;
        class_2338.class_2339 pos = new class_2338.class_2339(), neighbour = new class_2338.class_2339();

        // Cells where block light peaks at level 5 point to amethyst clusters.
        if (enabled[Signal.AMETHYST.ordinal()]) {
            // Sections -4 to 5 span y -64 to 95. Rows above 80 are dropped below.
            for (int sy = -4; sy <= 5; sy++) {
                short[] indices = lightCache.positions(cx, sy, cz);
                if (indices == null) continue;
                for (short raw : indices) {
                    // Low 4 bits give x, the next 4 give z, and the bits above give y within the
                    // section. For example, 0x0A53 gives x 3, z 5, y 10. The & 0xFFFF undoes sign
                    // extension of the short.
                    int packed = raw & 0xFFFF, x = (cx << 4) + (packed & 15), y = (sy << 4) + (packed >> 8);
                    int z = (cz << 4) + ((packed >> 4) & 15);
                    if (y < -64 || y > 80) continue;
                    pos.method_10103(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    // A cell counts if it already holds field_27161 or if it is an isolated
                    // level-5 light source.
                    if (state.method_27852(class_2246.field_27161) || isLocalLightPeak(world, lightCache, pos, neighbour, x, y, z)) {
                        long cell = class_2338.method_10064(x, y, z);
                        // seenAmethyst removes duplicates between this light pass and the section
                        // pass below, so each cell is listed once.
                        if (seenAmethyst.add(cell)) {
                            amethystCells.add(cell);
                            if (markerCount < markers.length) markers[markerCount++] = cell;
                            evidenceY = y;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < chunk.method_12006().length; i++) {
            // Section i starts at the bottom y plus 16 * i. With a bottom of -64, i = 9 starts at
            // 80 and i = 10 at 96, which is skipped.
            int sectionY = chunk.method_31607() + i * 16;
            if (sectionY > 80 || sectionY + 15 < -64) continue;
            class_2826 section = chunk.method_12006()[i];
            // Skips sections that hold none of SCAN_BLOCKS before visiting their 4096 cells.
            if (section == null || section.method_38292() || !section.method_19523(SCAN_BLOCKS)) continue;
            for (int y = 0; y < 16; y++) {
                int absY = sectionY + y;
                if (absY < -64 || absY > 80) continue;
                for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                    class_2680 state = section.method_12254(x, y, z);
                    int worldX = (cx << 4) + x, worldZ = (cz << 4) + z;
                    // These three counters ignore the enabled flags.
                    if (state.method_27852(class_2246.field_27159)) { shellBlocks++; continue; }
                    if (state.method_27852(class_2246.field_27160)) { buddingBlocks++; continue; }
                    if (state.method_27852(class_2246.field_27164) || state.method_27852(class_2246.field_27163)
                            || state.method_27852(class_2246.field_27162)) { immatureBuds++; continue; }
                    if (state.method_27852(class_2246.field_27161)) {
                        // Counted even when tracking is off. plantScore ignores index 0 anyway.
                        hits[Signal.AMETHYST.ordinal()]++;
                        if (enabled[FULL_GROWN_CLUSTER_ENABLED_INDEX]) {
                            long cell = class_2338.method_10064(worldX, absY, worldZ);
                            adultClusterCells.add(cell);
                            class_2350 facing = state.method_11654(class_5542.field_27087);
                            // The block behind the cluster, one step against its facing.
                            neighbour.method_10103(worldX - facing.method_10148(), absY - facing.method_10164(),
                                    worldZ - facing.method_10165());
                            if (placedBacking(world.method_8320(neighbour))) unusualBackingClusters++;
                            // adultClusterCells takes every such cell, but amethystCells only
                            // takes cells the light pass did not already add.
                            if (seenAmethyst.add(cell)) {
                                amethystCells.add(cell);
                                if (markerCount < markers.length) markers[markerCount++] = cell;
                                evidenceY = absY;
                            }
                        }
                        continue;
                    }
                    if (!SCAN_BLOCKS.test(state)) continue;
                    Signal signal = inspectPlant(world, state, enabled, pos, neighbour, worldX, absY, worldZ);
                    if (signal != null) {
                        hits[signal.ordinal()]++;
                        // Plant markers share the same 8 slots, first come first kept.
                        if (markerCount < markers.length) markers[markerCount++] = class_2338.method_10064(worldX, absY, worldZ);
                        evidenceY = absY;
                    }
                }
            }
        }
        return new Result(hits, amethystCells.toLongArray(), adultClusterCells.toLongArray(),
                unusualBackingClusters, shellBlocks, buddingBlocks, immatureBuds,
                markers, markerCount, evidenceY);
    }

    private static boolean placedBacking(class_2680 backing) {
        // Any of these backings, or one holding a fluid, returns false.
        if (backing.method_26215() || backing.method_27852(class_2246.field_27160) || backing.method_27852(class_2246.field_27159)
                || backing.method_27852(class_2246.field_27114) || backing.method_27852(class_2246.field_29032)
                || backing.method_27852(class_2246.field_9987)
                || backing.method_26164(class_3481.field_25806) || !backing.method_26227().method_15769()) return false;
        // Compared by registry path only, without the namespace.
        String path = class_7923.field_41175.method_10221(backing.method_26204()).method_12832();
        return !path.endsWith("_ore") && !path.equals("dirt") && !path.equals("gravel")
                && !path.equals("cobbled_deepslate") && !path.equals("cobblestone")
                && !path.equals("raw_iron_block") && !path.equals("raw_copper_block")
                && !path.equals("ancient_debris");
    }

    private static boolean isLocalLightPeak(class_638 world, ServerLightCache cache,
                                             class_2338.class_2339 pos, class_2338.class_2339 cursor,
                                             int absX, int absY, int absZ) {
        int light = cache.observedBlockLight(world, pos, absX, absY, absZ);
        // Only exactly level 5 qualifies.
        if (light != 5) return false;
        // Any brighter neighbour means the cell is not the source of the light.
        for (class_2350 direction : DIRECTIONS)
            if (cache.observedBlockLight(world, cursor, absX + direction.method_10148(),
                    absY + direction.method_10164(), absZ + direction.method_10165()) > 5) return false;
        return true;
    }

    private static Signal inspectPlant(class_638 world, class_2680 state, boolean[] enabled,
                                    class_2338.class_2339 pos, class_2338.class_2339 cursor,
                                    int x, int y, int z) {
        class_2248 block = state.method_26204();
        if ((block == class_2246.field_9993 || block == class_2246.field_10463) && enabled[Signal.KELP.ordinal()]) {
            cursor.method_10103(x, y + 1, z);
            // Only the top of a column is evaluated, so each column counts once. Its length is
            // then measured downward.
            if (kelp(world.method_8320(cursor).method_26204())) return null;
            int length = columnLength(world, pos, x, y, z, class_2350.field_11033, class_2246.field_9993, class_2246.field_10463);
            // method_28498 is checked first so reading a missing property cannot throw.
            boolean aged = block == class_2246.field_9993 && state.method_28498(class_2741.field_12517)
                    && state.method_11654(class_2741.field_12517) == 25;
            return aged && length >= 16 ? Signal.KELP : null;
        }
        if (block == class_2246.field_10211 && enabled[Signal.BAMBOO.ordinal()]) {
            cursor.method_10103(x, y - 1, z);
            // Only the bottom bamboo is evaluated, and it is measured upward.
            if (world.method_8320(cursor).method_27852(class_2246.field_10211)) return null;
            return columnLength(world, pos, x, y, z, class_2350.field_11036, class_2246.field_10211, null) >= 12
                    ? Signal.BAMBOO : null;
        }
        if (block == class_2246.field_16999 && enabled[Signal.BERRIES.ordinal()])
            return state.method_28498(class_2741.field_12497) && state.method_11654(class_2741.field_12497) == 3
                    ? Signal.BERRIES : null;
        if (block == class_2246.field_10597 && enabled[Signal.VINES.ordinal()]) {
            cursor.method_10103(x, y + 1, z);
            if (world.method_8320(cursor).method_27852(class_2246.field_10597)) return null;
            return columnLength(world, pos, x, y, z, class_2350.field_11033, class_2246.field_10597, null) >= 12
                    ? Signal.VINES : null;
        }
        if (block == class_2246.field_28048 && enabled[Signal.DRIPSTONE.ordinal()]) {
            cursor.method_10103(x, y + 1, z);
            if (world.method_8320(cursor).method_27852(class_2246.field_28048)) return null;
            cursor.method_10103(x, y - 1, z);
            // The top block must have a match below it, so single blocks never count.
            if (!world.method_8320(cursor).method_27852(class_2246.field_28048)) return null;
            return columnLength(world, pos, x, y, z, class_2350.field_11033, class_2246.field_28048, null) >= 5
                    ? Signal.DRIPSTONE : null;
        }
        return null;
    }

    private static int columnLength(class_638 world, class_2338.class_2339 pos, int x, int y, int z,
                              class_2350 direction, class_2248 primary, class_2248 secondary) {
        // Counts the starting cell and stops at the first mismatch or at 40. A null secondary
        // never matches a real block.
        int length = 1;
        for (; length < 40; length++) {
            pos.method_10103(x, y + direction.method_10164() * length, z);
            class_2248 next = world.method_8320(pos).method_26204();
            if (next != primary && next != secondary) break;
        }
        return length;
    }

    private static boolean kelp(class_2248 block) {
        return block == class_2246.field_9993 || block == class_2246.field_10463;
    }

    /** Minimum score a chunk needs at the given sensitivity. */
    static int threshold(int sensitivity) { return sensitivity <= 1 ? 2 : Math.clamp(sensitivity, 1, 10) * 6; }

    static boolean qualifies(int[] hits, int amethystScore, int sensitivity) {
        // Takes the larger of the two scores, not their sum. Amethyst counts as one type when
        // amethystScore > 0, and hits[0] is skipped.
        int score = Math.max(plantScore(hits), amethystScore);
        if (score < threshold(sensitivity)) return false;
        int types = (amethystScore > 0 ? 1 : 0);
        for (int i = 1; i < hits.length; i++) if (hits[i] > 0) types++;
        // Level 10 needs threshold 60, amethystScore >= 50 and 3 types. Levels 8 and 9 need 2
        // types. Below 8, only the threshold applies.
        if (sensitivity == 10) return amethystScore >= 50 && types >= 3;
        return sensitivity < 8 || types >= 2;
    }

    static int plantScore(int[] hits) {
        int score = 0;
        for (int i = 1; i < hits.length; i++)
            score += SIGNALS[i].weight * Math.min(hits[i], SIGNALS[i].cap);
        return score;
    }
}
