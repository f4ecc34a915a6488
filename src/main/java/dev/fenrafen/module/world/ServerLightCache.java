package dev.fenrafen.module.world;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_4076;
import net.minecraft.class_638;
import net.minecraft.class_6606;

/**
 * Caches sections -4 to 5 (block Y -64 to 95). byteCache holds the 2048-byte nibble arrays from
 * updates, or EMPTY for sections reported empty. shortCache holds indices extracted from them.
 * fallbackCache holds indices read by backfillMissing for sections without a byteCache entry.
 */
public final class ServerLightCache {
  private static final int MIN_Y = -64;
  private static final int MAX_Y = 80;
  private static final byte[] EMPTY = new byte[0];
  private static final ServerLightCache INSTANCE = new ServerLightCache();

  private final ConcurrentHashMap<Long, short[]> shortCache = new ConcurrentHashMap<>();
  private final ConcurrentHashMap<Long, byte[]> byteCache = new ConcurrentHashMap<>();
  private final ConcurrentHashMap<Long, short[]> fallbackCache = new ConcurrentHashMap<>();
  private final ConcurrentLinkedQueue<Long> dirtyQueue = new ConcurrentLinkedQueue<>();
  private final Set<Long> dirtySet = ConcurrentHashMap.newKeySet();
  private volatile class_1937 world;

  private ServerLightCache() {}

  public static ServerLightCache get() {
    return INSTANCE;
  }

  public synchronized void reset() {
    shortCache.clear();
    byteCache.clear();
    fallbackCache.clear();
    dirtyQueue.clear();
    dirtySet.clear();
    world = null;
  }

  public synchronized void prepare(class_1937 newWorld) {
    // Passing the same world does nothing. A different world drops all cached data and queued
    // chunks, so nothing carries over between worlds.
    if (world == newWorld) return;
    shortCache.clear();
    byteCache.clear();
    fallbackCache.clear();
    dirtyQueue.clear();
    dirtySet.clear();
    world = newWorld;
  }

  public void removeChunk(int chunkX, int chunkZ) {
    for (int sectionY = -4; sectionY <= 5; sectionY++) {
      long key = class_4076.method_18685(chunkX, sectionY, chunkZ);
      shortCache.remove(key);
      byteCache.remove(key);
      fallbackCache.remove(key);
    }
  }

  public Long pollDirty() {
    Long chunk = dirtyQueue.poll();
    // Removing the chunk from the set lets it be queued again.
    if (chunk != null) dirtySet.remove(chunk);
    return chunk;
  }

  private void queueChunk(int chunkX, int chunkZ) {
    long key = class_1923.method_8331(chunkX, chunkZ);
    // The set keeps queued chunks unique and caps them at 4096. Once it is full, further chunks
    // are dropped until pollDirty drains some.
    if (dirtySet.size() < 4096 && dirtySet.add(key)) dirtyQueue.offer(key);
  }

  public void markDirty(class_2338 pos) {
    queueChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
  }

  public void applyUpdate(int chunkX, int chunkZ, class_6606 data, class_1937 level) {
    if (level == null) return;
    prepare(level);

    // Bit n of both masks maps to section bottomSection + n.
    int bottomSection = level.method_32891() - 1;
    BitSet blockLightUpdate = data.method_38608();
    BitSet blockLightEmpty = data.method_38609();
    List<byte[]> blockLight = data.method_38610();

    boolean changed = false;
    int index = 0;
    for (int bit = blockLightUpdate.nextSetBit(0); bit >= 0; bit = blockLightUpdate.nextSetBit(bit + 1)) {
      // The block-light list has one array per set bit, in bit order. index advances even for skipped
      // sections so that later arrays stay aligned.
      byte[] nibbles = index < blockLight.size() ? blockLight.get(index) : null;
      index++;
      int sectionY = bottomSection + bit;
      // Only sections -4..5 with a full 2048-byte array are kept, which is 4096 nibbles, one per
      // block.
      if (sectionY < -4 || sectionY > 5 || nibbles == null || nibbles.length != 2048) continue;

      long key = class_4076.method_18685(chunkX, sectionY, chunkZ);
      // Stores a copy so later changes to the source array cannot alter the cache.
      byteCache.put(key, nibbles.clone());
      fallbackCache.remove(key);
      short[] extracted = extractPositions(nibbles);
      if (extracted.length == 0) shortCache.remove(key);
      else shortCache.put(key, extracted);
      changed = true;
    }

    for (int bit = blockLightEmpty.nextSetBit(0); bit >= 0; bit = blockLightEmpty.nextSetBit(bit + 1)) {
      int sectionY = bottomSection + bit;
      if (sectionY < -4 || sectionY > 5) continue;
      long key = class_4076.method_18685(chunkX, sectionY, chunkZ);
      // Empty sections get EMPTY, so getValue reports 0 and positions does not fall back. Only
      // a removed shortCache entry counts as a change.
      changed |= shortCache.remove(key) != null;
      byteCache.put(key, EMPTY);
      fallbackCache.remove(key);
    }

    if (changed) queueChunk(chunkX, chunkZ);
  }

  // Collects the section indices whose nibble value is exactly 5.
  static short[] extractPositions(byte[] nibbles) {
    // Indices are y<<8 | z<<4 | x, so index 0x123 is x=3, z=2, y=1. The buffer starts at 64 and
    // doubles as needed.
    short[] tmp = new short[64];
    int count = 0;
    for (int i = 0; i < 4096; i++) {
      int b = nibbles[i >> 1] & 0xFF;
      int level = (i & 1) == 0 ? b & 0xF : b >>> 4;
      if (level == 5) {
        if (count == tmp.length) tmp = Arrays.copyOf(tmp, tmp.length * 2);
        tmp[count++] = (short) i;
      }
    }
    return Arrays.copyOf(tmp, count);
  }

  public short[] positions(int chunkX, int sectionY, int chunkZ) {
    long key = class_4076.method_18685(chunkX, sectionY, chunkZ);
    // Once a section has packet data, the fallback is ignored and null means no matches.
    return byteCache.containsKey(key) ? shortCache.get(key) : fallbackCache.get(key);
  }

  public void backfillMissing(class_638 level, int chunkX, int chunkZ) {
    var layer = level.method_2935().method_12130().method_15562(class_1944.field_9282);
    for (int sectionY = -4; sectionY <= 5; sectionY++) {
      long key = class_4076.method_18685(chunkX, sectionY, chunkZ);
      // Sections that have packet data are never sampled here.
      if (byteCache.containsKey(key)) continue;
      var data = layer.method_15544(class_4076.method_18676(chunkX, sectionY, chunkZ));
      if (data == null || data.method_12146()) {
        fallbackCache.remove(key);
        continue;
      }
      short[] extracted = extractPositions(data.method_12137());
      if (extracted.length == 0) fallbackCache.remove(key);
      else fallbackCache.put(key, extracted);
    }
  }

  public int getValue(int x, int y, int z) {
    // >> 4 floors negative coordinates, so x=-1 gives chunk -1. Returns -1 when the section has no
    // packet data and 0 when it was reported empty.
    byte[] nibbles = byteCache.get(class_4076.method_18685(x >> 4, y >> 4, z >> 4));
    if (nibbles == null) return -1;
    if (nibbles.length == 0) return 0;
    return readNibble(nibbles, x, y, z);
  }

  static int readNibble(byte[] nibbles, int x, int y, int z) {
    // Even indices use the low nibble and odd ones the high nibble. x=3, y=1, z=2 gives index 291,
    // byte 145, high nibble.
    int index = ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    int b = nibbles[index >> 1] & 0xFF;
    return (index & 1) == 0 ? b & 0xF : b >>> 4;
  }

  public int observedBlockLight(class_638 level, class_2338.class_2339 scratch, int x, int y, int z) {
    int cached = getValue(x, y, z);
    // The level is queried only on a cache miss, and scratch is overwritten with the position.
    if (cached >= 0) return cached;
    scratch.method_10103(x, y, z);
    return level.method_8314(class_1944.field_9282, scratch);
  }

  public int rawLightFiveCount(int chunkX, int chunkZ) {
    int count = 0;
    for (int sectionY = -4; sectionY <= 5; sectionY++) {
      short[] positions = shortCache.get(class_4076.method_18685(chunkX, sectionY, chunkZ));
      if (positions != null) count += positions.length;
    }
    return count;
  }

  public int liveLightFiveCount(int chunkX, int chunkZ) {
    int count = 0;
    for (int sectionY = -4; sectionY <= 5; sectionY++) {
      short[] positions = fallbackCache.get(class_4076.method_18685(chunkX, sectionY, chunkZ));
      if (positions != null) count += positions.length;
    }
    return count;
  }

  public int packetSectionCount(int chunkX, int chunkZ) {
    int count = 0;
    for (int sectionY = -4; sectionY <= 5; sectionY++) {
      if (byteCache.containsKey(class_4076.method_18685(chunkX, sectionY, chunkZ))) count++;
    }
    return count;
  }
}
