/*
 * Tests the suspicious-chunk finder with the module enabled once and its settings reset before
 * each test, each test joining the example world or an empty one. marks() lists marked chunks as
 * "x,z"; labels() renders a frame and reads the drawn labels. Cases cover the mined-out geode,
 * sensitivity 10, cluster and growth scores, the three-spot limit and light from a server packet.
 */
package dev.fenrafen.module.world;

import static org.junit.jupiter.api.Assertions.*;

import dev.fenrafen.ClientEngine;

import java.nio.file.Path;
import java.util.BitSet;
import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class SusChunkFinderTest {
    @TempDir
    static Path config;
    static Host host;
    static SusChunkFinder finder;

    @BeforeAll
    static void start() {
        host = Host.start(config);
        finder = (SusChunkFinder) ClientEngine.getInstance().modules().all().stream()
                .filter(m -> m.id().equals("susChunkFinder")).findFirst().orElseThrow();
        ClientEngine.getInstance().modules().setEnabled("susChunkFinder", true);
    }

    @BeforeEach
    void fresh() {
        finder.settings().forEach(s -> s.reset());
    }

    static String marks() {
        return finder.markChunks().stream().map(c -> c[0] + "," + c[1]).toList().toString();
    }

    static List<String> labels() {
        host.frame();
        return host.labels;
    }

    /** n full-grown clusters on budding amethyst along x in chunk (cx, cz), y 40. */
    static void clusters(int cx, int cz, int n) {
        // For clusters(1, 1, 3) the blocks go at x 16 to 18, z 16: field_27160 at y 40 and
        // field_27161 above it at y 41.
        for (int i = 0; i < n; i++) {
            host.world.method_8652(new class_2338(cx * 16 + i, 40, cz * 16), class_2246.field_27160.method_9564(), 3);
            host.world.method_8652(new class_2338(cx * 16 + i, 41, cz * 16), class_2246.field_27161.method_9564(), 3);
        }
    }

    @Test
    void marksTheMinedOutGeodeOnly() {
        host.join();
        host.tick(40);
        assertEquals("[0,5]", marks());
        assertEquals(List.of("SUS 99  |  mined-out geode"), labels());
    }

    @Test
    void levelTenNeedsTheCompleteSample() {
        host.join();
        finder.sensitivity.set(10.0);
        host.world.method_2935().unloadChunk(1, 6);
        host.tick(40);
        assertEquals("[]", marks());
        host.world.loadChunk(1, 6);
        host.tick(5);
        assertEquals(List.of("SUS 100  |  mined-out geode"), labels());
    }

    @Test
    void clustersAndConfirmedGrowthRaiseTheScore() {
        host.joinEmpty();
        clusters(1, 1, 3);
        host.tick(20);
        // Clusters alone give no mark; with fullGrownClusters on, the three in chunk (1, 1) score
        // 34.
        assertEquals("[]", marks());
        finder.fullGrownClusters.set(true);
        host.tick(20);
        assertEquals(List.of("SUS 34  |  amethyst"), labels());
        host.tick(100);
        // (19, 40, 16) is a fourth spot in chunk (1, 1), placed after 120 ticks; the new cluster
        // raises the score to 46.
        host.world.method_8652(new class_2338(19, 40, 16), class_2246.field_27160.method_9564(), 3);
        host.world.method_41928(new class_2338(19, 41, 16), class_2246.field_27161.method_9564(), 3);
        host.tick(5);
        assertEquals(List.of("SUS 46  |  amethyst"), labels());
        host.tick(45);
        // (24, 40, 24) also lies in chunk (1, 1); changing that block raises the score to 56.
        host.world.method_41928(new class_2338(24, 40, 24), class_2246.field_10340.method_9564(), 3);
        host.tick(5);
        assertEquals(List.of("SUS 56  |  amethyst"), labels());
    }

    @Test
    void areasHoldThreeSpotsNearestFirst() {
        host.joinEmpty();
        finder.fullGrownClusters.set(true);
        for (int[] c : new int[][] {{2, 0}, {7, 0}, {2, 5}, {7, 5}}) clusters(c[0], c[1], 3);
        clusters(-6, -6, 4);
        finder.renderLimit.set(1.0);
        host.tick(40);
        // With renderLimit 1 three of the four 3-cluster chunks are marked and (7, 5) is left out;
        // topResultOnly then marks only the four-cluster chunk (-6, -6), and limit 2 gives four
        // marks.
        assertEquals("[2,0, 2,5, 7,0]", marks());
        finder.topResultOnly.set(true);
        host.tick(20);
        assertEquals("[-6,-6]", marks());
        finder.topResultOnly.set(false);
        finder.renderLimit.set(2.0);
        host.tick(20);
        assertEquals(4, finder.markCount());
    }

    @Test
    void serverLightPeaksReachTheScanner() {
        host.joinEmpty();
        finder.amethyst.set(true);
        byte[] nibbles = new byte[2048];
        for (int[] c : new int[][] {{1, 1}, {3, 1}, {5, 1}, {1, 3}, {3, 3}}) {
            // Index y << 8 | z << 4 | x with local y 1; two values share a byte, odd indices in
            // the high nibble. For (3, 1): i = 256 + 16 + 3 = 275, byte 137, shift 4.
            int i = 1 << 8 | c[1] << 4 | c[0];
            nibbles[i >> 1] |= (byte) (5 << (i & 1) * 4);
        }
        BitSet sections = new BitSet();
        sections.set(7);
        host.network.method_11143(new class_2676(1, 1, new class_6606(sections, new BitSet(), List.of(nibbles))));
        // The five values of 5 reach the cache for chunk (1, 1) before any tick; the scan then
        // marks it with score 31.
        assertEquals(5, ServerLightCache.get().rawLightFiveCount(1, 1));
        host.tick(40);
        assertEquals("[1,1]", marks());
        assertEquals(List.of("SUS 31  |  amethyst"), labels());
    }
}
