/*
 * Scans loaded chunks around the player, and around a detached camera when camera sweep is on,
 * through a budgeted queue, and stores one raw Finding and one source reading per chunk. Chunk
 * load and unload events, dirty light keys and a rolling offset sweep feed the pending queue, and
 * onTick drains it a few chunks per tick. Each tick also prunes state that is out of reach, clears
 * caches when settings change, and rebuilds the visible list when it is dirty or a scan centre
 * moves. rebuildVisible scores findings for the sensitivity level and merges in sticky marks, and
 * publishMarks turns them into at most three spots per area. The world overlay and the on-screen
 * icons both read those spots from areas.
 */
package dev.fenrafen.module.world;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.gui.Gfx;
import dev.fenrafen.gui.Theme;
import dev.fenrafen.mixin.GameRendererInvoker;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1923;
import net.minecraft.class_2561;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Marks loaded chunks whose amethyst, growth or source-block signals suggest player activity. */
public final class SusChunkFinder extends dev.fenrafen.module.Module {
    /**
     * Level 1..10 feeds the four threshold helpers below, and level 10 switches rebuildVisible to
     * the 3×3 proof verdict instead of score thresholds.
     */
    public final Setting.Number sensitivity = setting(new Setting.Number("susSensitivity",
        "Sensitivity", 2, 1, 10, 1,
        "Higher is stricter. 1 marks anything unusual, 10 only marks proof a player was there "
            + "(like a mined-out geode). No setting guarantees a base."));

    /**
     * Spots kept per area in publishMarks; spots in one area must be at least SPOT_GAP_CHUNKS
     * apart by Chebyshev distance; AREA_GAP_CHUNKS is passed to SusChunkAreas.group as its
     * grouping gap.
     */
    private static final int MARKS_PER_AREA = 3;
    private static final int SPOT_GAP_CHUNKS = 5;
    private static final int AREA_GAP_CHUNKS = 6;

    /** amethystNeeded(2), the base of the per-level scaling. */
    private static final int AMETHYST_NEEDED_LENIENT = 20;

    /**
     * Worked values: level 1 gives 9.0, level 4 gives 9 + 3 * 0.5 = 10.5, and level 9 gives 13.0.
     * Level 10 clamps to 9, but that level takes the prime-verdict path and does not reach this
     * check.
     */
    static double sourceThreshold(int level) {
        return 9 + (Math.clamp(level, 1, 9) - 1) * 0.5;
    }

    /**
     * Integer division sets the steps: level 1 gives 3 + 0 = 3, level 2 gives 4, level 5 gives 5,
     * and level 10 gives 3 + 5 = 8, which is also the cap.
     */
    static int activityLevel(int level) {
        return Math.min(8, 3 + Math.clamp(level, 1, 10) / 2);
    }

    /**
     * Activity a chunk needs for the original qualification: 20 at level 2,
     * growing by a factor of 1.345 per level up to level 9.
     */
    static int amethystNeeded(int level) {
        // Worked values: level 1 gives 20 / 1.345 = 14.87, which rounds to 15; level 4 gives 20 *
        // 1.809 = 36.18, which rounds to 36; level 9 gives 20 * 7.96 = 159.
        return (int) Math.round(AMETHYST_NEEDED_LENIENT
            * Math.pow(1.345, Math.clamp(level, 1, 9) - 2));
    }

    /**
     * Player-only structure blocks a chunk needs to be marked on its own:
     * (level + 1) / 2 with the level clamped to 1..9, at least 1.
     */
    static int playerBlocksNeeded(int level) {
        // Worked values: levels 1 and 2 need 1, level 4 needs 2, and levels 9 and 10 need 5,
        // because level 10 clamps to 9.
        return Math.max(1, (Math.clamp(level, 1, 9) + 1) / 2);
    }

    /**
     * Besides enabling signal slot 0 in the scanner, this toggle decides whether scanChunk
     * backfills missing light data.
     */
    public final Setting.Bool amethyst = setting(new Setting.Bool("amethyst", "Amethyst light",
        false, "Server-sent level-5 block-light peaks can reveal hidden full-grown clusters."));
    public final Setting.Bool fullGrownClusters = setting(new Setting.Bool("fullGrownClusters",
        "Full-grown clusters", false, "Flags any full-size Amethyst Cluster found in loaded chunk "
        + "data immediately, even deep underground where you can't see it. Works independently of "
        + "Amethyst light; newly matured clusters add an extra bonus on top."));
    /**
     * The effective reach can be larger, see scanReach; the upper bound 34 equals the radius
     * OFFSETS is built with.
     */
    public final Setting.Number radius = setting(new Setting.Number("radius", "Scan radius (chunks)",
        8, 2, 34, 1));
    /**
     * publishMarks uses this as its area limit unless Best area only is on, which forces 1.
     */
    public final Setting.Number renderLimit = setting(new Setting.Number("susAreas", "Areas shown",
        8, 1, 20, 1, "How many separate areas get marks, nearest first. Each area shows at most 3 dig spots."));
    public final Setting.Color geodeColor = setting(new Setting.Color("neonColor", "Mark colour",
        0xFFFF3DDC));

    /**
     * Measured from the player's chunk only, never from the camera, with Chebyshev distance;
     * scanReach also widens the scan to this value plus 2 chunks.
     */
    public final Setting.Number sourceEdgeDistance = setting(new Setting.Number("sourceEdgeDistance",
        "Simulation distance", 5, 1, 32, 1,
        "Only create new source-signal marks this many chunks from the player. Mark all bypasses this."));
    public final Setting.Bool sourceAmethyst = setting(new Setting.Bool("sourceAmethyst", "Geode condition",
        true, "Score depleted geodes and high cluster density across a complete 3×3 chunk sample."));
    public final Setting.Bool caveVines = setting(new Setting.Bool("caveVines", "Cave vines", false));
    public final Setting.Bool beeNests = setting(new Setting.Bool("beeNests", "Bee nests", false));
    public final Setting.Bool rotatedDeepslate = setting(new Setting.Bool("rotatedDeepslate",
        "Rotated deepslate", false));
    public final Setting.Bool sourceMarkAll = setting(new Setting.Bool("sourceMarkAll", "Mark all", false,
        "Also mark chunks with enough visible enabled blocks, including naturally generated geodes. "
            + "These are candidates, not evidence of a base."));
    public final Setting.Bool cameraSweepEnabled = setting(new Setting.Bool("cameraSweepEnabled", "Camera sweep",
        false, "Also scan loaded chunks around a detached freecam camera."));
    public final Setting.Bool sticky = setting(new Setting.Bool("sticky", "Sticky marks", true,
        "Keep source-signal marks after a later scan scores lower, until their cache expires."));

    public final Setting.Number overlayAlpha = setting(new Setting.Number("overlayAlpha",
        "Overlay opacity", 42, 1, 255, 1));
    public final Setting.Bool topResultOnly = setting(new Setting.Bool("topResultOnly", "Best area only", false,
        "Only mark the single strongest area in range (still up to 3 dig spots in it)."));

    public final Setting.Number markerY = setting(new Setting.Number("markerY", "Marker Y level",
        63, -64, 320, 1,
        "Fixed height the sus chunk marker renders at, so it never drifts with terrain."));

    /**
     * RESCAN_TICKS is the minimum age in ticks of a finding before scheduleNearby or scanCenter
     * scan it again; CACHE_TIME_SECONDS is how long sticky marks survive after a long jump.
     */
    private static final int SCANS_PER_TICK = 8;
    private static final long CACHE_TIME_SECONDS = 60L;
    /**
     * Constructed with value false and not passed to setting(), so signal slots 1 to 5 stay off in
     * scanEnabled.
     */
    private static final Setting.Bool DISABLED_SIGNAL = new Setting.Bool("_disabled", "", false);
    private static final int MAX_QUEUE = 1024;
    private static final int RESCAN_TICKS = 240;
    /**
     * Raw findings from scanChunk carry this empty label; rebuildVisible replaces it with the "SUS
     * score | reason" text.
     */
    private static final class_2561 EMPTY_LABEL = class_2561.method_43473();
    /**
     * Every offset in a 69×69 square, nearest first, which covers the largest reach scanReach can
     * return (32 + 2 = 34).
     */
    private static final int[][] OFFSETS = offsets(34);

    /**
     * pending keeps scan order and queued tracks membership; a key polled from pending that is no
     * longer in queued is treated as stale and skipped.
     */
    private final ArrayDeque<Long> pending = new ArrayDeque<>();
    private final HashSet<Long> queued = new HashSet<>();
    /**
     * All maps use the same long chunk key built by class_1923.method_8331; sourceReadings is read
     * in 3×3 neighbourhoods by sourceScore and primeVerdict.
     */
    private final HashMap<Long, Finding> findings = new HashMap<>();
    private final HashMap<Long, SourceChunkSignals.Result> sourceReadings = new HashMap<>();
    /**
     * Only stores a reading that is not too far below sea level, so the cached value keeps rising
     * to the highest median seen.
     */
    private final HashMap<Long, StickyFinding> stickyFindings = new HashMap<>();
    /** Highest surface height measured per chunk. */
    private final HashMap<Long, Integer> surfaceHeights = new HashMap<>();
    /**
     * visible is rebuilt from scratch on each rebuildVisible; areas holds the published spots,
     * each a one-chunk Area.
     */
    private final ArrayList<Finding> visible = new ArrayList<>();
    private final ArrayList<SusChunkAreas.Area> areas = new ArrayList<>();
    private final SusChunkOverlay overlay = new SusChunkOverlay();
    private final ServerLightCache lightCache = ServerLightCache.get();
    private final AmethystGrowthTracker growthTracker = new AmethystGrowthTracker();
    /**
     * Position i is copied into scanEnabled[i] every tick before scanning and passed to
     * ActivityScanner.inspect, so the order here fixes which scanner slot each toggle controls.
     */
    private final Setting.Bool[] signalSettings = {amethyst, DISABLED_SIGNAL, DISABLED_SIGNAL,
        DISABLED_SIGNAL, DISABLED_SIGNAL, DISABLED_SIGNAL, fullGrownClusters};
    private final boolean[] scanEnabled = new boolean[signalSettings.length];
    private class_638 world;
    private int ticks;
    private int sweep;
    private int cameraSweep;
    /**
     * Centres used by the last publishMarks; Integer.MIN_VALUE never equals a real chunk
     * coordinate, so it forces a rebuild.
     */
    private int lastCentreX = Integer.MIN_VALUE;
    private int lastCentreZ = Integer.MIN_VALUE;
    private int lastFocusX = Integer.MIN_VALUE;
    private int lastFocusZ = Integer.MIN_VALUE;
    /**
     * Player chunk from the previous tick, used to spot jumps of more than 32 chunks; MIN_VALUE
     * means no previous tick.
     */
    private int lastPlayerX = Integer.MIN_VALUE;
    private int lastPlayerZ = Integer.MIN_VALUE;
    /**
     * Fallback height for resolveSurfaceY when a reading is too deep and nothing is cached.
     */
    private int lastPlayerY;
    /**
     * Kept in fields because enqueue also runs from chunk and light events outside onTick and
     * needs the current second centre.
     */
    private int focusX;
    private int focusZ;
    private boolean dualFocus;
    private boolean lastDualFocus;
    private boolean visibleDirty = true;
    /**
     * Revisions start at -1 so the first tick sees every setting as changed.
     */
    private long radiusRevision = -1L;
    private long sensitivityRevision = -1L;
    private final long[] signalRevisions = new long[signalSettings.length];
    /**
     * A change to any of these clears all scan data in onTick, since stored readings and scores
     * depend on them.
     */
    private final Setting<?>[] sourceSettings = {
        sensitivity, sourceEdgeDistance, sourceAmethyst, caveVines, beeNests, rotatedDeepslate,
        sourceMarkAll, sticky
    };
    private final long[] sourceRevisions = new long[sourceSettings.length];

    public SusChunkFinder(EventManager events, Runnable threadCheck) {
        super("susChunkFinder", "Sus Chunk Finder", Category.WORLD, events, threadCheck);
        // Filling with -1 makes the first onTick treat every signal and source setting as changed.
        java.util.Arrays.fill(signalRevisions, -1L);
        java.util.Arrays.fill(sourceRevisions, -1L);
    }

    /**
     * Counts published spots, not groups, because publishMarks adds one Area per spot.
     */
    public int markCount() { return areas.size(); }

    public List<int[]> markChunks() {
        var out = new ArrayList<int[]>();
        // minX and minZ are the spot's own chunk coordinates, since each published Area spans one
        // chunk.
        for (SusChunkAreas.Area area : areas) out.add(new int[]{area.minX(), area.minZ()});
        return out;
    }

    public int markColor() { return geodeColor.get(); }

    /**
     * The world is taken from the client here because no world event fires for a world that is
     * already loaded; reset then clears leftovers from an earlier enable.
     */
    @Override protected void onEnable() {
        listen(events().ticks, this::onTick);
        listen(events().worlds, this::onWorld);
        listen(events().chunks, this::onChunk);
        listen(events().worldRenders, context -> overlay.render(context, areas, this));
        listen(events().renders, (graphics, counter) -> drawLogos(graphics, counter));
        world = class_310.method_1551().field_1687;
        lightCache.prepare(world);
        reset();
    }

    @Override protected void onDisable() {
        world = null;
        reset();
    }

    /**
     * Every world change drops all state, since chunk keys from the old world mean nothing in the
     * new one.
     */
    private void onWorld(class_638 previous, class_638 current) {
        world = current;
        lightCache.prepare(current);
        reset();
    }

    /**
     * Resetting the last centres to MIN_VALUE guarantees rebuildVisible runs on the next tick,
     * even if the player has not moved.
     */
    private void reset() {
        pending.clear();
        queued.clear();
        findings.clear();
        sourceReadings.clear();
        stickyFindings.clear();
        visible.clear();
        areas.clear();
        surfaceHeights.clear();
        growthTracker.clear();
        sweep = cameraSweep = 0;
        ticks = 0;
        lastCentreX = lastCentreZ = lastFocusX = lastFocusZ = lastPlayerX = lastPlayerZ =
            Integer.MIN_VALUE;
        focusX = focusZ = 0;
        dualFocus = lastDualFocus = false;
        visibleDirty = true;
    }

    /**
     * Events from any world other than the tracked one are ignored. Both loading and unloading
     * requeue the eight neighbours, because their 3×3 source samples include this chunk.
     */
    private void onChunk(class_638 eventWorld, class_2818 chunk, boolean loaded) {
        if (eventWorld != world) return;
        int cx = chunk.method_12004().field_9181;
        int cz = chunk.method_12004().field_9180;
        long key = class_1923.method_8331(cx, cz);
        if (!loaded) {
            lightCache.removeChunk(cx, cz);
            findings.remove(key);
            sourceReadings.remove(key);
            growthTracker.remove(key);
            // pending is removed from only when queued held the key, keeping the two collections
            // in step; the deque removal walks the queue linearly.
            if (queued.remove(key)) pending.remove(key);
            visibleDirty = true;
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    if (dx != 0 || dz != 0) enqueue(class_1923.method_8331(cx + dx, cz + dz));
                }
            }
            return;
        }
        enqueue(key);
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx != 0 || dz != 0) enqueue(class_1923.method_8331(cx + dx, cz + dz));
            }
        }
    }

    /**
     * Order each tick: detect world change and long jumps, pick the focus, prune the queue, queue
     * dirty and nearby chunks, scan within budget, prune stale state every 100 ticks, react to
     * setting changes, then rebuild if needed.
     */
    private void onTick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (world != client.field_1687) {
            world = client.field_1687;
            reset();
        }
        ticks++;
        int cx = client.field_1724.method_31476().field_9181;
        int cz = client.field_1724.method_31476().field_9180;
        // A jump of more than 32 chunks by Chebyshev distance gives every sticky entry, including
        // those with no expiry, an expiry 60 seconds from now.
        if (lastPlayerX != Integer.MIN_VALUE
            && Math.max(Math.abs(cx - lastPlayerX), Math.abs(cz - lastPlayerZ)) > 32) {
            long expiry = System.currentTimeMillis() + CACHE_TIME_SECONDS * 1000L;
            stickyFindings.replaceAll((chunkKey, old) ->
                new StickyFinding(old.finding(), expiry));
            // After a long jump, sticky marks expire after the cache time and
            // source readings from the old position are dropped.
            sourceReadings.clear();
            visibleDirty = true;
        }
        lastPlayerX = cx;
        lastPlayerZ = cz;
        lastPlayerY = client.field_1724.method_31478();
        class_4184 camera = client.field_1773.method_19418();
        int fx = cx;
        int fz = cz;
        // floorDiv by 16 gives the camera's chunk, rounding toward negative infinity, so block x
        // -1 lands in chunk -1 and not chunk 0.
        if (camera != null && camera.method_19332()) {
            var cameraPos = camera.method_71156();
            fx = Math.floorDiv((int) Math.floor(cameraPos.field_1352), 16);
            fz = Math.floorDiv((int) Math.floor(cameraPos.field_1350), 16);
        }
        // With camera sweep off, any camera focus is discarded and both centres are the player's
        // chunk.
        if (!cameraSweepEnabled.get()) {
            fx = cx;
            fz = cz;
        }
        int reach = scanReach();
        // A second centre is only used when the focus is at least 2 chunks from the player, since
        // a nearer focus adds little new area.
        boolean second = cameraSweepEnabled.get()
            && Math.max(Math.abs(fx - cx), Math.abs(fz - cz)) >= 2;
        focusX = fx;
        focusZ = fz;
        dualFocus = second;
        // When any centre changes, keys now out of reach are dropped from pending, and queued is
        // trimmed to match so stale membership cannot block later enqueues.
        if (cx != lastCentreX || cz != lastCentreZ || fx != lastFocusX || fz != lastFocusZ
            || second != lastDualFocus) {
            int playerX = cx;
            int playerZ = cz;
            int cameraX = fx;
            int cameraZ = fz;
            pending.removeIf(chunkKey -> !withinReach(
                class_1923.method_8325(chunkKey), class_1923.method_8332(chunkKey),
                playerX, playerZ, cameraX, cameraZ, second, reach));
            queued.retainAll(pending);
        }
        // At most 128 dirty light keys are taken per tick; enqueue still filters them by reach and
        // queue size.
        for (int i = 0; i < 128; i++) {
            Long dirty = lightCache.pollDirty();
            if (dirty == null) break;
            enqueue(dirty);
        }
        scheduleNearby(cx, cz, false);
        if (second) scheduleNearby(fx, fz, true);
        for (int i = 0; i < scanEnabled.length; i++) scanEnabled[i] = signalSettings[i].get();

        // The centre chunks are scanned ahead of the queue, camera first, and each successful scan
        // costs one unit of the 8-scan budget.
        int budget = SCANS_PER_TICK;
        if (second) budget = scanCenter(class_1923.method_8331(fx, fz), budget);
        budget = scanCenter(class_1923.method_8331(cx, cz), budget);

        int scanned = 0;
        int polled = 0;
        // Stops after budget successful scans or 128 polls, whichever comes first; skipped keys
        // (stale, out of reach, or unloaded) count as polls but not as scans.
        while (scanned < budget && polled++ < 128 && !pending.isEmpty()) {
            long key = pending.removeFirst();
            if (!queued.remove(key)) continue;
            int x = class_1923.method_8325(key);
            int z = class_1923.method_8332(key);
            if (!withinReach(x, z, cx, cz, fx, fz, second, reach)) continue;
            if (!scanChunk(key)) continue;
            scanned++;
        }
        // Every 100 ticks, per-chunk state outside the current reach is dropped so the maps stay
        // bounded as the player moves.
        if (ticks % 100 == 0) {
            int playerX = cx;
            int playerZ = cz;
            int cameraX = fx;
            int cameraZ = fz;
            findings.values().removeIf(f -> !withinReach(f.x, f.z,
                playerX, playerZ, cameraX, cameraZ, second, reach));
            sourceReadings.keySet().removeIf(chunkKey -> !withinReach(
                class_1923.method_8325(chunkKey), class_1923.method_8332(chunkKey),
                playerX, playerZ, cameraX, cameraZ, second, reach));
            growthTracker.retainNear(cx, cz, fx, fz, second, reach);
            surfaceHeights.keySet().removeIf(chunkKey -> !withinReach(
                class_1923.method_8325(chunkKey), class_1923.method_8332(chunkKey),
                playerX, playerZ, cameraX, cameraZ, second, reach));
            visibleDirty = true;
        }
        // A radius change only needs a rebuild, since withinReach filters what is shown.
        if (radiusRevision != radius.revision()) {
            radiusRevision = radius.revision();
            visibleDirty = true;
        }
        // A sensitivity change keeps scan data, because scoring by level happens in
        // rebuildVisible.
        if (sensitivityRevision != sensitivity.revision()) {
            sensitivityRevision = sensitivity.revision();
            visibleDirty = true;
            // Sticky marks would otherwise bring back results the new level hides.
            stickyFindings.clear();
        }
        boolean changed = false;
        for (int i = 0; i < signalSettings.length; i++) {
            if (signalRevisions[i] != signalSettings[i].revision()) {
                signalRevisions[i] = signalSettings[i].revision();
                changed = true;
            }
        }
        for (int i = 0; i < sourceSettings.length; i++) {
            if (sourceRevisions[i] != sourceSettings[i].revision()) {
                sourceRevisions[i] = sourceSettings[i].revision();
                changed = true;
            }
        }
        // Any change to a signal or source setting discards all readings and restarts both sweeps
        // from the nearest offsets.
        if (changed) {
            findings.clear();
            sourceReadings.clear();
            stickyFindings.clear();
            pending.clear();
            queued.clear();
            growthTracker.clear();
            sweep = cameraSweep = 0;
            visibleDirty = true;
        }
        // Rebuilding every 20 ticks while sticky entries exist lets expired sticky marks disappear
        // even when nothing else changes.
        if (!stickyFindings.isEmpty() && ticks % 20 == 0) visibleDirty = true;
        if (visibleDirty || cx != lastCentreX || cz != lastCentreZ
            || fx != lastFocusX || fz != lastFocusZ || second != lastDualFocus) {
            rebuildVisible(cx, cz, fx, fz, second);
        }
    }

    /**
     * Scans the centre chunk directly unless its finding is younger than RESCAN_TICKS or the chunk
     * lookup returns null; a queued copy is removed first so it is not scanned twice. Returns the
     * budget minus 1 on a successful scan.
     */
    private int scanCenter(long key, int budget) {
        if (budget <= 0) return budget;
        Finding old = findings.get(key);
        if (old != null && ticks - old.scannedAt < RESCAN_TICKS) return budget;
        int x = class_1923.method_8325(key);
        int z = class_1923.method_8332(key);
        if (world.method_2935().method_2857(x, z, class_2806.field_12803, false) == null) return budget;
        if (queued.remove(key)) pending.remove(key);
        return scanChunk(key) ? budget - 1 : budget;
    }

    /**
     * Advances a rolling cursor 18 steps through OFFSETS, nearest first and wrapping, with
     * separate cursors for player and camera. Offsets beyond the reach still use a step: with
     * reach 8 only 289 of the 4761 offsets are in range.
     */
    private void scheduleNearby(int cx, int cz, boolean cameraSweep) {
        int radius = scanReach();
        for (int checked = 0; checked < 18; checked++) {
            int[] offset = OFFSETS[cameraSweep
                ? (this.cameraSweep++ % OFFSETS.length)
                : (sweep++ % OFFSETS.length)];
            if (Math.abs(offset[0]) > radius || Math.abs(offset[1]) > radius) continue;
            int x = cx + offset[0];
            int z = cz + offset[1];
            long key = class_1923.method_8331(x, z);
            Finding old = findings.get(key);
            if (old != null && ticks - old.scannedAt < RESCAN_TICKS) continue;
            if (world.method_2935().method_2857(x, z, class_2806.field_12803, false) != null) enqueue(key);
        }
    }

    /**
     * Uses the player's current chunk and the focus fields from the last tick; silently drops the
     * key when it is out of reach, already queued, or the queue holds 1024 keys.
     */
    private void enqueue(long key) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || world == null) return;
        int reach = scanReach();
        if (!withinReach(class_1923.method_8325(key), class_1923.method_8332(key),
                client.field_1724.method_31476().field_9181,
                client.field_1724.method_31476().field_9180,
                focusX, focusZ, dualFocus, reach)) return;
        if (pending.size() < MAX_QUEUE && queued.add(key)) pending.addLast(key);
    }

    /**
     * Returns false and forgets the chunk when it is no longer available, so the caller does not
     * spend budget on it. Otherwise it stores a raw Finding whose score is the scanner's plant
     * score and whose label is empty until rebuildVisible scores it.
     */
    private boolean scanChunk(long key) {
        int x = class_1923.method_8325(key);
        int z = class_1923.method_8332(key);
        class_2818 chunk = world.method_2935().method_2857(x, z, class_2806.field_12803, false);
        if (chunk == null) {
            findings.remove(key);
            sourceReadings.remove(key);
            visibleDirty = true;
            return false;
        }
        // Light data for this chunk is only backfilled while amethyst light is on.
        if (amethyst.get()) lightCache.backfillMissing(world, x, z);
        ActivityScanner.Result sample = ActivityScanner.inspect(
            world, chunk, lightCache, scanEnabled);
        sourceReadings.put(key, SourceChunkSignals.inspect(world, chunk,
            sourceAmethyst.get(), caveVines.get(), false, false,
            beeNests.get(), rotatedDeepslate.get()));
        // Growth is only tracked while full-grown clusters is on; otherwise it counts as 0.
        int confirmedGrowth = fullGrownClusters.get()
            ? growthTracker.observe(key, sample.adultCells(), ticks) : 0;
        int[] hits = sample.hits();
        // hits[0] is the full-cluster count, and hits[1] to hits[5] fill the later columns of the
        // second line in order.
        class_2561 diagnostics = class_2561.method_43470(String.format(Locale.ROOT,
            "VIEW CHUNK %d,%d | FULL %d NEW %d SHELL %d BUD %d | P5 %d LIVE5 %d SECTIONS %d",
            x, z, hits[0], confirmedGrowth, sample.shellBlocks(),
            sample.buddingBlocks(), lightCache.rawLightFiveCount(x, z),
            lightCache.liveLightFiveCount(x, z), lightCache.packetSectionCount(x, z)));
        class_2561 secondaryDiagnostics = class_2561.method_43470(String.format(Locale.ROOT,
            "LIGHT %s CLUSTER %s | BACK %d KELP %d BAMBOO %d BERRY %d VINE %d DRIP %d",
            amethyst.get() ? "ON" : "OFF",
            fullGrownClusters.get() ? "ON" : "OFF",
            sample.unusualBackingClusters(), hits[1],
            hits[2], hits[3],
            hits[4], hits[5]));
        // scannedAt records the tick, which RESCAN_TICKS compares against.
        findings.put(key, new Finding(key, x, z, sample.plantScore(), sample.evidenceY(),
            surfaceY(x, z), sample.markers(), sample.markerCount(), EMPTY_LABEL,
            diagnostics, secondaryDiagnostics, sample, confirmedGrowth, ticks));
        visibleDirty = true;
        return true;
    }

    /**
     * Scores every in-reach finding for the current level, keeps the ones that qualify, records
     * each shown result as a non-expiring sticky mark, then adds unexpired in-range sticky marks
     * not already shown and publishes them.
     */
    private void rebuildVisible(int cx, int cz, int fx, int fz, boolean second) {
        visible.clear();
        var displayed = new HashSet<Long>();
        int level = sensitivity.get().intValue();
        int reach = scanReach();
        // Group amethyst light cells across chunk borders before scoring each chunk.
        var geodeCells = new HashMap<Long, long[]>();
        for (Finding finding : findings.values()) {
            if (finding.sample.amethystCells().length > 0) {
                geodeCells.put(finding.key, finding.sample.amethystCells());
            }
        }
        // Only chunks with at least one amethyst cell take part, so cells crossing a chunk border
        // can be scored as one group.
        var geodeGroupScores = AmethystGroups.scores(geodeCells);

        for (Finding finding : findings.values()) {
            if (!withinReach(finding.x, finding.z, cx, cz, fx, fz, second, reach)) {
                continue;
            }
            int directClusters = fullGrownClusters.get()
                ? finding.sample.hits()[ActivityScanner.Signal.AMETHYST.ordinal()] : 0;
            // Each part is capped: 8 clusters * 5 = 40, 3 growths * 10 = 30, 2 backing clusters *
            // 9 = 18. Example: no group score, 3 clusters, 1 growth, 2 backing gives 15 + 10 + 18
            // = 43.
            int amethystScore = geodeGroupScores.getOrDefault(finding.key, 0)
                + Math.min(directClusters, 8) * 5
                + Math.min(finding.confirmedGrowth, 3) * 10
                + Math.min(finding.sample.unusualBackingClusters(), 2) * 9;
            // Source signals only count this far from the player unless Mark all is on.
            boolean farEnough = sourceMarkAll.get()
                || Math.max(Math.abs(finding.x - cx), Math.abs(finding.z - cz))
                    >= sourceEdgeDistance.get().intValue();
            // Level 10 needs this chunk's own source reading.
            SourceChunkSignals.Result own = sourceReadings.get(finding.key);
            int score;
            String reason;
            // Level 10 needs both farEnough and this chunk's own reading; anything shown gets the
            // fixed score 100 and the verdict's reason.
            if (level >= 10) {
                PrimeChunkRules.Verdict verdict = farEnough && own != null
                    ? primeVerdict(finding, own) : PrimeChunkRules.NO;
                if (!verdict.prime()) continue;
                score = 100;
                reason = verdict.reason();
            } else {
                // Qualifies by source strength, by activity with a level floor, or by player-only
                // blocks; any one of the three is enough.
                SourceChunkScoring.Score source = sourceScore(finding.key);
                boolean sourceQualified = source.strength() >= sourceThreshold(level) && farEnough;
                int activityScore = finding.sample.plantScore();
                int bestActivity = Math.max(activityScore, amethystScore);
                boolean originalQualified = ActivityScanner.qualifies(finding.sample.hits(),
                    amethystScore, activityLevel(level))
                    // The stronger activity score must also reach the level's floor.
                    && bestActivity >= amethystNeeded(level);
                // Player-only blocks qualify a chunk on their own.
                boolean playerBlocks = own != null && own.playerBlocks() >= playerBlocksNeeded(level);
                if (!originalQualified && !sourceQualified && !playerBlocks) continue;
                int sourceDisplayScore = sourceQualified ? source.value() : 0;
                // Example: bestActivity 43 and a qualified source value of 30 give 43, with reason
                // "amethyst" when the amethyst score beat the plant score. Player-only blocks
                // raise the score to at least 90.
                score = Math.max(bestActivity, sourceDisplayScore);
                if (playerBlocks) {
                    score = Math.max(score, 90);
                    reason = "player-only blocks";
                } else {
                    reason = sourceDisplayScore >= bestActivity ? source.reason()
                        : (amethystScore > activityScore ? "amethyst" : "growth signals");
                }
            }
            // The copy keeps the scan's data and scannedAt, and only swaps in the display score
            // and label.
            Finding result = new Finding(finding.key, finding.x, finding.z, score, finding.evidenceY,
                finding.surfaceY, finding.markers, finding.markerCount,
                class_2561.method_43470("SUS " + score + "  |  " + reason), finding.diagnostics,
                finding.secondaryDiagnostics, finding.sample, finding.confirmedGrowth,
                finding.scannedAt);
            visible.add(result);
            displayed.add(finding.key);
            // Overwrites any earlier sticky entry for the chunk, which also clears a jump expiry
            // while the chunk keeps qualifying.
            stickyFindings.put(finding.key, new StickyFinding(result, Long.MAX_VALUE));
        }
        long now = System.currentTimeMillis();
        // With sticky on, entries are removed only once a set expiry has passed; in-range ones not
        // shown this round come back with their old score and label.
        if (!sticky.get()) {
            stickyFindings.clear();
        } else {
            var iterator = stickyFindings.entrySet().iterator();
            while (iterator.hasNext()) {
                var entry = iterator.next();
                Finding old = entry.getValue().finding();
                boolean inRange = withinReach(old.x, old.z, cx, cz, fx, fz, second, reach);
                long expires = entry.getValue().expiresAt();
                if (expires != Long.MAX_VALUE && now >= expires) {
                    iterator.remove();
                    continue;
                }
                if (inRange && displayed.add(entry.getKey())) visible.add(old);
            }
        }
        publishMarks(cx, cz, fx, fz, second);
    }

    /**
     * Draws a floating, distance-scaled icon above each mark in the mark
     * colour, breathing gently.
     */
    private void drawLogos(class_332 graphics, class_9779 counter) {
        // Nothing is drawn without marks, when the camera is missing or method_19332 is false, or
        // when client.field_1690.field_1842 is set.
        if (areas.isEmpty()) return;
        class_310 client = class_310.method_1551();
        class_4184 camera = client.field_1773.method_19418();
        if (camera == null || !camera.method_19332() || client.field_1690.field_1842) return;
        float fov = ((GameRendererInvoker) client.field_1773)
            .fenrafen$getFov(camera, counter.method_60637(true), true);
        Matrix4f projection = client.field_1773.method_22973(fov);
        // The conjugate of the camera rotation turns the camera-relative offset into view space
        // before projection; the distance is taken first, and the rotation does not change it.
        Quaternionf inverse = new Quaternionf(camera.method_23767()).conjugate();
        var cam = camera.method_71156();
        float sw = graphics.method_51421();
        float sh = graphics.method_51443();
        int color = markColor() | 0xFF000000;
        double seconds = System.nanoTime() * 1.0e-9;
        Gfx.set(0f, 0f, 1f);
        try {
            for (int i = 0; i < areas.size(); i++) {
                SusChunkAreas.Area mark = areas.get(i);
                double bob = Math.sin(seconds * 1.6 + i * 0.9) * 0.35;
                double wx = mark.minX() * 16.0 + 8.0;
                double wz = mark.minZ() * 16.0 + 8.0;
                // The icon floats 3.2 blocks above the marker height and bobs by up to 0.35
                // blocks, with each mark's phase shifted by 0.9 radians.
                double wy = SusChunkOverlay.markerY(mark, this) + 3.2 + bob;
                var v = new Vector3f((float) (wx - cam.field_1352), (float) (wy - cam.field_1351),
                    (float) (wz - cam.field_1350));
                double distance = v.length();
                inverse.transform(v);
                Vector4f clip = projection.transform(new Vector4f(v, 1f));
                // A small or negative w means the point is behind or nearly level with the camera,
                // and its projection would be meaningless.
                if (clip.w <= 0.05f) continue;
                float nx = clip.x / clip.w;
                float ny = clip.y / clip.w;
                // Marks a little past the screen edge, up to 1.3 in normalised units, are still
                // drawn so icons at the edge do not pop out abruptly.
                if (Math.abs(nx) > 1.3f || Math.abs(ny) > 1.3f) continue;
                // Maps normalised -1..1 to pixels, flipping y because screen y grows downward.
                float px = (nx * 0.5f + 0.5f) * sw;
                float py = (1f - (ny * 0.5f + 0.5f)) * sh;
                // Fade out between 64 and 112 blocks away.
                float near = (float) Math.clamp(1.0 - (distance - 64.0) / 48.0, 0.0, 1.0);
                if (near <= 0f) continue;
                // Clamped so the icon stays legible far away.
                float size = (float) Math.clamp(700.0 / Math.max(1.0, distance), 14.0, 44.0);
                float breathe = 0.5f + 0.5f * (float) Math.sin(seconds * 1.6 + i * 0.9);
                // The shared Gfx alpha is scaled per icon and restored afterwards, and the finally
                // block resets Gfx even when drawing throws.
                float baseAlpha = Gfx.alpha;
                Gfx.alpha = baseAlpha * near;
                Gfx.glow(graphics, px - size * 0.45f, py - size * 0.45f,
                    size * 0.9f, size * 0.9f, size * 0.45f, 4, size * 0.09f,
                    Theme.alpha(color, (int) (26f + 20f * breathe)));
                Gfx.iconSmooth(graphics, "pigeon", px, py, size,
                    Theme.lighten(color, 0.25f + 0.15f * breathe));
                Gfx.alpha = baseAlpha;
            }
        } finally {
            Gfx.reset();
        }
    }

    /** Judges level-10 proof from the source readings in the 3×3 chunks around a finding. */
    private PrimeChunkRules.Verdict primeVerdict(Finding finding, SourceChunkSignals.Result own) {
        // Chunks without a reading are skipped, so scanned counts how many of the nine were
        // sampled, from 0 to 9.
        int budding = 0;
        int buds = 0;
        int amethystBlocks = 0;
        int calcite = 0;
        int basalt = 0;
        int scanned = 0;
        int exposedCalcite = 0;
        int exposedAmethyst = 0;
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                SourceChunkSignals.Result data = sourceReadings.get(
                    class_1923.method_8331(finding.x + dx, finding.z + dz));
                if (data == null) continue;
                scanned++;
                budding += data.budding();
                buds += data.buds();
                amethystBlocks += data.amethyst();
                calcite += data.calcite();
                basalt += data.smoothBasalt();
                exposedCalcite += data.exposedCalcite();
                exposedAmethyst += data.exposedAmethyst();
            }
        }
        // The chunk itself must hold part of a shell for its sampled area to count.
        boolean holdsShell = own.calcite() + own.smoothBasalt() >= 8;
        // When the chunk's own calcite plus smooth basalt is below 8, the sample count is passed
        // as 0.
        return PrimeChunkRules.judge(new PrimeChunkRules.Evidence(
            holdsShell ? scanned : 0, budding, buds, amethystBlocks, calcite, basalt,
            exposedCalcite, exposedAmethyst,
            finding.sample.unusualBackingClusters(), finding.confirmedGrowth));
    }

    /**
     * Groups the visible findings into areas around the focus, keeps either the single strongest
     * area or all of them, then takes the nearest areas up to the limit and picks up to three
     * spread-out spots in each.
     */
    private void publishMarks(int cx, int cz, int fx, int fz, boolean second) {
        visible.sort(Comparator.comparingInt(f -> distanceSquared(f, fx, fz)));
        var grouped = SusChunkAreas.group(visible, AREA_GAP_CHUNKS, fx, fz);
        // The strongest-first order only decides which area survives when Best area only keeps
        // one; otherwise the next sort puts the kept areas in nearest-first order.
        grouped.sort(Comparator.comparingInt(
                (SusChunkAreas.Area a) -> -a.best().score())
            .thenComparingInt(a -> distanceSquared(a.best(), fx, fz)));
        int areaLimit = topResultOnly.get() ? 1 : renderLimit.get().intValue();
        var kept = new ArrayList<>(grouped.subList(0,
            Math.min(grouped.size(), topResultOnly.get() ? 1 : grouped.size())));
        kept.sort(Comparator.comparingInt(a -> distanceSquared(a.best(), fx, fz)));
        areas.clear();
        for (SusChunkAreas.Area area : kept.subList(0, Math.min(kept.size(), areaLimit))) {
            var members = new ArrayList<>(area.members());
            members.sort(Comparator.comparingInt((Finding f) -> -f.score())
                .thenComparingInt(f -> distanceSquared(f, fx, fz)));
            var spots = new ArrayList<Finding>();
            // Greedy pick from highest score down: a candidate is kept only if it is at least 5
            // chunks from every spot already kept. Example: with a spot at (0,0), (4,2) is
            // rejected and (5,0) is kept.
            for (Finding candidate : members) {
                if (spots.size() >= MARKS_PER_AREA) break;
                boolean apart = true;
                for (Finding spot : spots) {
                    if (Math.max(Math.abs(spot.x - candidate.x), Math.abs(spot.z - candidate.z))
                        < SPOT_GAP_CHUNKS) {
                        apart = false;
                        break;
                    }
                }
                if (apart) spots.add(candidate);
            }
            // Each spot becomes its own one-chunk Area with matching min and max corners.
            for (Finding spot : spots) {
                areas.add(new SusChunkAreas.Area(spot.x, spot.z, spot.x, spot.z,
                    spot.surfaceY, spot.score, spot, List.of(spot), spot.label));
            }
        }
        // Recording the centres here lets onTick detect movement since the last publish and skip
        // rebuilds when nothing changed.
        lastCentreX = cx;
        lastCentreZ = cz;
        lastFocusX = fx;
        lastFocusZ = fz;
        lastDualFocus = second;
        visibleDirty = false;
    }

    /**
     * Counts how many of the eight neighbours show a signal, then starts from the density score
     * and replaces it with the geode score or the Mark all presence score only when one is
     * strictly higher, so ties keep the earlier score.
     */
    private SourceChunkScoring.Score sourceScore(long key) {
        SourceChunkSignals.Result data = sourceReadings.get(key);
        if (data == null) return SourceChunkScoring.Score.NONE;
        int x = class_1923.method_8325(key);
        int z = class_1923.method_8332(key);
        int neighboring = 0;
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) continue;
                SourceChunkSignals.Result other = sourceReadings.get(class_1923.method_8331(x + dx, z + dz));
                if (other != null && SourceChunkScoring.neighboringSignal(other,
                        sourceAmethyst.get(), caveVines.get(), false, false, beeNests.get(), rotatedDeepslate.get())) neighboring++;
            }
        }
        SourceChunkScoring.Score best = SourceChunkScoring.density(data, neighboring);
        if (sourceAmethyst.get()) {
            SourceChunkScoring.Score geode = SourceChunkScoring.geode(
                SourceChunkScoring.area(sourceReadings, key), data.hasGeodeBlocks());
            if (geode.value() > best.value()) best = geode;
        }
        if (sourceMarkAll.get()) {
            SourceChunkScoring.Score presence = SourceChunkScoring.presence(
                data, sourceAmethyst.get(), caveVines.get(), false, false,
                beeNests.get(), rotatedDeepslate.get());
            if (presence.value() > best.value()) best = presence;
        }
        return best;
    }

    /** Keeps 3×3 verdict samples complete without changing the user scan radius. */
    private int scanReach() {
        // Example: radius 8 with simulation distance 5 stays 8; with distance 12 it becomes 14.
        // With all four source toggles off, the configured radius is returned.
        int configured = radius.get().intValue();
        boolean sourceSignalEnabled = sourceAmethyst.get() || caveVines.get() || beeNests.get() || rotatedDeepslate.get();
        return sourceSignalEnabled
            ? Math.max(configured, Math.max(8, sourceEdgeDistance.get().intValue() + 2)) : configured;
    }

    /**
     * Squared Euclidean distance in chunks, only used for ordering, so no square root is needed.
     */
    private static int distanceSquared(Finding finding, int cx, int cz) {
        return (finding.x - cx) * (finding.x - cx) + (finding.z - cz) * (finding.z - cz);
    }

    /**
     * Chebyshev squares: a chunk counts when it lies within radius of the player centre, or of the
     * focus when the second centre is active. Example: with radius 8, a chunk 9 east of the player
     * is out unless it lies within 8 chunks of the camera.
     */
    static boolean withinReach(int x, int z, int cx, int cz, int fx, int fz, boolean second, int radius) {
        return (Math.abs(x - cx) <= radius && Math.abs(z - cz) <= radius)
            || (second && Math.abs(x - fx) <= radius && Math.abs(z - fz) <= radius);
    }

    /**
     * Samples nine heightmap columns in a 3×3 grid at block offsets 2, 8 and 13; after sorting,
     * sample[4] is the median, which keeps one odd column from moving the mark.
     */
    private int surfaceY(int cx, int cz) {
        int[] sample = new int[9];
        int index = 0;
        for (int z : new int[] {2, 8, 13}) {
            for (int x : new int[] {2, 8, 13}) {
                sample[index++] = world.method_8624(class_2902.class_2903.field_13202,
                    cx * 16 + x, cz * 16 + z);
            }
        }
        Arrays.sort(sample);
        long key = class_1923.method_8331(cx, cz);
        // The sea level used is world.method_8615() + 1, and the cut-off for caching is 24 blocks
        // below it.
        int seaLevel = world.method_8615() + 1;
        int height = resolveSurfaceY(surfaceHeights.get(key), sample[4],
            seaLevel, lastPlayerY);
        // Readings far below sea level are not cached.
        if (sample[4] >= seaLevel - 24) surfaceHeights.put(key, height);
        return height;
    }

    /**
     * Keeps the highest surface height seen for a chunk. A reading more than
     * 24 blocks below sea level falls back to the cached height, or the
     * player's Y when nothing is cached.
     */
    static int resolveSurfaceY(Integer cached, int measured, int seaLevel, int playerY) {
        // Example with seaLevel 64: a reading of 38 is below 40, so the cached value or the
        // player's Y is used; a reading of 70 against a cached 75 returns 75, so a cached height
        // never drops.
        if (measured < seaLevel - 24) return cached != null ? cached : playerY;
        return cached == null ? measured : Math.max(cached, measured);
    }

    /**
     * Sorted by squared distance from the origin; List.sort is stable, so offsets at equal
     * distance keep their row-by-row order.
     */
    private static int[][] offsets(int radius) {
        var values = new ArrayList<int[]>();
        for (int z = -radius; z <= radius; z++) {
            for (int x = -radius; x <= radius; x++) values.add(new int[] {x, z});
        }
        values.sort(Comparator.comparingInt(p -> p[0] * p[0] + p[1] * p[1]));
        return values.toArray(int[][]::new);
    }

    /**
     * Scan-time findings carry the plant score and an empty label; rebuildVisible makes copies
     * with the display score and label that refer to the same sample and markers array.
     */
    public record Finding(long key, int x, int z, int score, int evidenceY, int surfaceY,
        long[] markers, int markerCount, class_2561 label, class_2561 diagnostics,
        class_2561 secondaryDiagnostics, ActivityScanner.Result sample, int confirmedGrowth,
        int scannedAt) {}

    /**
     * expiresAt is wall-clock milliseconds; Long.MAX_VALUE means the mark never expires until a
     * jump sets a real expiry.
     */
    private record StickyFinding(Finding finding, long expiresAt) {}
}
