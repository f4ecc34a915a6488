package dev.fenrafen.esp;

import com.google.gson.JsonObject;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;
import dev.fenrafen.module.world.SusChunkRenderLayers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12075;
import net.minecraft.class_1923;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * A module that tracks a set of blocks, each with a colour, saved under "blocks" in the config.
 * While enabled it finds those blocks in the loaded chunks and draws each through walls.
 */
public abstract class BlockModule extends Module {
  /** The client keeps chunks within the view distance (at most 32) plus a margin of 3. */
  private static final int REACH = 35;
  private static final int CHUNKS_PER_TICK = 24;
  private static final int MAX_BOXES = 8192;
  private static final int FILL_ALPHA = 90;
  private static final int DEFAULT_COLOR = 0xFF4FD1FF;
  /** Corners of a unit cube (bit 0 x, bit 1 y, bit 2 z) for each face, counter-clockwise from outside. */
  private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
  private static final List<BlockModule> live = new ArrayList<>();

  final BlockValueStore store = new BlockValueStore();
  private final Map<Long, Map<class_2338, Integer>> found = new HashMap<>();
  private final LinkedHashSet<Long> pending = new LinkedHashSet<>();
  private Map<class_2248, Integer> colors = Map.of();
  private class_638 world;
  private long version;

  protected BlockModule(String id, String label, Category category, EventManager events, Runnable threadCheck) {
    super(id, label, category, events, threadCheck);
  }

  /** The blocks this module highlights; by default the stored selection. */
  List<class_2960> getTrackedBlocks() {
    return new ArrayList<>(store.toMap().keySet());
  }

  /** The block's colour from BlockColors, else a default. */
  protected static int defaultColor(class_2960 id) {
    Integer color = BlockColors.getColor(id);
    return color != null ? color : DEFAULT_COLOR;
  }

  protected final Map<class_2960, Integer> storedBlocks() {
    return store.toMap();
  }

  protected final void storeBlocks(Map<class_2960, Integer> blocks) {
    store.replaceAll(blocks);
  }

  public void loadBlocks(JsonObject json) {
    store.readFrom(json);
  }

  public void saveBlocks(JsonObject json) {
    store.writeTo(json);
  }

  /** A block of the client world changed: every enabled block module reads that position again. */
  public static void blockChanged(class_638 world, class_2338 pos) {
    for (BlockModule module : live) {
      module.update(world, pos);
    }
  }

  @Override
  protected void onEnable() {
    live.add(this);
    listen(events().worlds, (previous, current) -> forget());
    listen(events().ticks, this::tick);
    listen(events().chunks, this::chunk);
    listen(events().worldRenders, this::render);
  }

  @Override
  protected void onDisable() {
    live.remove(this);
    forget();
  }

  private void forget() {
    world = null;
    found.clear();
    pending.clear();
  }

  private Map<class_2248, Integer> trackedColors() {
    Map<class_2248, Integer> map = new HashMap<>();
    for (class_2960 id : getTrackedBlocks()) {
      class_2248 block = class_7923.field_41175.method_63535(id);
      if (block.method_9564().method_26215()) continue;
      Integer stored = store.getValue(id);
      map.put(block, stored != null ? stored : defaultColor(id));
    }
    return map;
  }

  private void tick(class_310 client) {
    if (client.field_1687 != world || store.getVersion() != version) restart(client);
    for (int n = 0; n < CHUNKS_PER_TICK && !pending.isEmpty(); n++) {
      Iterator<Long> next = pending.iterator();
      long key = next.next();
      next.remove();
      scan(key);
    }
  }

  /** Forgets what was found and queues every loaded chunk, nearest rings first. */
  private void restart(class_310 client) {
    forget();
    world = client.field_1687;
    version = store.getVersion();
    colors = trackedColors();
    if (colors.isEmpty()) return;
    int cx = client.field_1724.method_31476().field_9181;
    int cz = client.field_1724.method_31476().field_9180;
    for (int r = 0; r <= REACH; r++) {
      for (int x = -r; x <= r; x++) {
        for (int z = -r; z <= r; z++) {
          if ((Math.abs(x) == r || Math.abs(z) == r)
              && world.method_2935().method_2857(cx + x, cz + z, class_2806.field_12803, false) != null) {
            pending.add(class_1923.method_8331(cx + x, cz + z));
          }
        }
      }
    }
  }

  private void chunk(class_638 level, class_2818 chunk, boolean loaded) {
    if (level != world || colors.isEmpty()) return;
    long key = chunk.method_12004().method_8324();
    found.remove(key);
    if (loaded) {
      pending.add(key);
    } else {
      pending.remove(key);
    }
  }

  private void scan(long key) {
    int cx = class_1923.method_8325(key);
    int cz = class_1923.method_8332(key);
    class_2818 chunk = world.method_2935().method_2857(cx, cz, class_2806.field_12803, false);
    if (chunk == null) return;
    Map<class_2338, Integer> hits = new HashMap<>();
    class_2826[] sections = chunk.method_12006();
    for (int s = 0; s < sections.length; s++) {
      class_2826 section = sections[s];
      // The palette check skips a section that holds none of the blocks before any block is read.
      if (section == null || section.method_38292()
          || !section.method_19523(state -> colors.containsKey(state.method_26204()))) continue;
      int baseY = chunk.method_31607() + s * 16;
      for (int y = 0; y < 16; y++) {
        for (int z = 0; z < 16; z++) {
          for (int x = 0; x < 16; x++) {
            Integer color = colors.get(section.method_12254(x, y, z).method_26204());
            if (color != null) hits.put(new class_2338((cx << 4) + x, baseY + y, (cz << 4) + z), color);
          }
        }
      }
    }
    if (!hits.isEmpty()) found.put(key, hits);
  }

  /** A chunk still queued is left to its scan. */
  private void update(class_638 level, class_2338 pos) {
    if (level != world || colors.isEmpty()) return;
    long key = class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4);
    if (pending.contains(key)) return;
    class_2338 at = pos.method_10062();
    Integer color = colors.get(level.method_8320(at).method_26204());
    if (color != null) {
      found.computeIfAbsent(key, k -> new HashMap<>()).put(at, color);
    } else {
      Map<class_2338, Integer> hits = found.get(key);
      if (hits != null && hits.remove(at) != null && hits.isEmpty()) found.remove(key);
    }
  }

  private void render(WorldRenderContext context) {
    if (found.isEmpty()) return;
    class_12075 camera = context.worldState().field_63082;
    if (camera == null || !camera.field_63079 || camera.field_63078 == null
        || context.matrices() == null || context.consumers() == null) return;
    class_243 eye = camera.field_63078;
    class_4587.class_4665 m = context.matrices().method_23760();
    class_4588 fill = context.consumers().method_73477(SusChunkRenderLayers.THROUGH_WALL_FILL);
    int drawn = 0;
    for (Map<class_2338, Integer> hits : found.values()) {
      for (Map.Entry<class_2338, Integer> hit : hits.entrySet()) {
        if (drawn++ >= MAX_BOXES) return;
        class_2338 p = hit.getKey();
        // Camera-relative coordinates keep float precision close to the camera.
        box(m, fill, (float) (p.method_10263() - eye.field_1352), (float) (p.method_10264() - eye.field_1351),
            (float) (p.method_10260() - eye.field_1350), FILL_ALPHA << 24 | hit.getValue() & 0xFFFFFF);
      }
    }
  }

  private static void box(class_4587.class_4665 m, class_4588 out, float x, float y, float z, int color) {
    for (int[] face : FACES) {
      for (int c : face) {
        out.method_56824(m, x + (c & 1), y + (c >> 1 & 1), z + (c >> 2 & 1)).method_39415(color);
      }
    }
  }
}
