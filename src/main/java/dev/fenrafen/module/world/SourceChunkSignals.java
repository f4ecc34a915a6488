/*
 * Tallies one chunk's blocks into a Result in a single pass. inspect builds a predicate from the
 * enabled flags and uses it twice: first to skip whole sections holding no wanted state, then to
 * test each of a section's 4096 positions. A matching block goes to the first category of the
 * else-if chain it fits. Only the geode blocks that reach the last branch get an exposure check.
 * That check reads their six neighbours through the world using one shared mutable cursor.
 */
package dev.fenrafen.module.world;

import java.util.function.Predicate;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_638;

/** One pass over a chunk's sections counting geode parts, the enabled source signals and blocks no world generates. */
final class SourceChunkSignals {

    /**
     * Counts for one chunk. buds holds every growth stage, full clusters included. An exposed
     * block has at least one face on air.
     */
    record Result(int budding, int buds, int amethyst, int calcite, int smoothBasalt,
                  int exposedCalcite, int exposedAmethyst, int caveVines, int beeNests,
                  int rotatedDeepslate, int playerBlocks) {
        /** Part of a geode's lining lies in this chunk. */
        boolean hasGeodeBlocks() { return budding + amethyst > 0; }
    }

    /**
     * Kept in a field because values() returns a new array on each call, and exposed runs once per
     * calcite or amethyst block.
     */
    private static final class_2350[] DIRECTIONS = class_2350.values();

    private SourceChunkSignals() {}

    /** Slots 3 and 4 are retired signals; callers pass false. */
    static Result inspect(class_638 world, class_2818 chunk, boolean geode, boolean caveVines,
                          boolean retired1, boolean retired2, boolean beeNests, boolean rotatedDeepslate) {
        // Player-only blocks match whatever the flags are, so playerBlocks is counted even when
        // every signal is off.
        Predicate<class_2680> wanted = state -> playerOnly(state.method_26204())
                || geode && geodePart(state.method_26204())
                || caveVines && vine(state.method_26204())
                || beeNests && beeHome(state.method_26204())
                || rotatedDeepslate && state.method_27852(class_2246.field_28888);
        int budding = 0, buds = 0, amethyst = 0, calcite = 0, basalt = 0, exposedCalcite = 0, exposedAmethyst = 0;
        int vines = 0, nests = 0, deepslate = 0, player = 0;
        // Shifting the chunk coordinates by 4 gives the block origin, so chunk 3 starts at block
        // 48 and chunk -1 at block -16.
        int cx = chunk.method_12004().field_9181 << 4, cz = chunk.method_12004().field_9180 << 4;
        class_2338.class_2339 cursor = new class_2338.class_2339();
        class_2826[] sections = chunk.method_12006();
        for (int i = 0; i < sections.length; i++) {
            class_2826 section = sections[i];
            // Null sections are skipped without visiting a block, as are sections where
            // method_38292 holds and sections that contain no state accepted by wanted.
            if (section == null || section.method_38292() || !section.method_19523(wanted)) continue;
            // Section i starts 16 blocks per index above the chunk's bottom, so a bottom of -64
            // and i = 2 give -32.
            int bottom = chunk.method_31607() + i * 16;
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                class_2680 state = section.method_12254(x, y, z);
                // The section check only shows that some state matches, so each block is tested
                // again here.
                if (!wanted.test(state)) continue;
                class_2248 block = state.method_26204();
                // Player-only blocks come first in the chain, so a block in two sets is counted
                // only as a player block.
                if (playerOnly(block)) player++;
                else if (vine(block)) vines++;
                else if (beeHome(block)) nests++;
                else if (block == class_2246.field_28888) {
                    // Generated deepslate always stands on the y axis.
                    if (state.method_11654(class_2741.field_12496) != class_2350.class_2351.field_11052) deepslate++;
                } else if (block == class_2246.field_27160) budding++;
                else if (block == class_2246.field_27161 || block == class_2246.field_27162
                        || block == class_2246.field_27163 || block == class_2246.field_27164) buds++;
                else if (block == class_2246.field_29032) basalt++;
                else {
                    // Only the two geode parts left after budding blocks, buds and basalt reach
                    // this branch. The up to six world reads are paid for these alone.
                    boolean exposed = exposed(world, cursor, cx + x, bottom + y, cz + z);
                    // Calcite goes here, and the other remaining geode part counts as amethyst.
                    if (block == class_2246.field_27114) {
                        calcite++;
                        if (exposed) exposedCalcite++;
                    } else {
                        amethyst++;
                        if (exposed) exposedAmethyst++;
                    }
                }
            }
        }
        return new Result(budding, buds, amethyst, calcite, basalt, exposedCalcite, exposedAmethyst,
                vines, nests, deepslate, player);
    }

    /**
     * Moves the shared cursor onto each neighbour in turn and returns true at the first air block.
     * It may leave the cursor on any of the six neighbours.
     */
    private static boolean exposed(class_638 world, class_2338.class_2339 cursor, int x, int y, int z) {
        for (class_2350 d : DIRECTIONS) {
            cursor.method_10103(x + d.method_10148(), y + d.method_10164(), z + d.method_10165());
            if (world.method_8320(cursor).method_26215()) return true;
        }
        return false;
    }

    private static boolean geodePart(class_2248 b) {
        // Basalt and every bud stage are also included, so enabling geode pulls them into wanted
        // as well.
        return b == class_2246.field_27160 || b == class_2246.field_27159 || b == class_2246.field_27114
                || b == class_2246.field_29032 || b == class_2246.field_27161 || b == class_2246.field_27162
                || b == class_2246.field_27163 || b == class_2246.field_27164;
    }

    private static boolean vine(class_2248 b) {
        return b == class_2246.field_28675 || b == class_2246.field_28676;
    }

    private static boolean beeHome(class_2248 b) {
        return b == class_2246.field_20421 || b == class_2246.field_20422;
    }

    /** Blocks that only a player puts in a world: shulker boxes, ender chests, respawn anchors, netherite blocks. */
    private static boolean playerOnly(class_2248 b) {
        return b == class_2246.field_10443 || b == class_2246.field_23152 || b == class_2246.field_22108
                || b == class_2246.field_10603 || b == class_2246.field_10199 || b == class_2246.field_10407
                || b == class_2246.field_10063 || b == class_2246.field_10203 || b == class_2246.field_10600
                || b == class_2246.field_10275 || b == class_2246.field_10051 || b == class_2246.field_10140
                || b == class_2246.field_10320 || b == class_2246.field_10532 || b == class_2246.field_10268
                || b == class_2246.field_10605 || b == class_2246.field_10373 || b == class_2246.field_10055
                || b == class_2246.field_10068 || b == class_2246.field_10371;
    }
}
