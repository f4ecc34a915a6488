package dev.fenrafen.esp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Keeps int values keyed by identifier string, in insertion order. version grows on every
 * mutation, so readers can detect changes by comparing it.
 */
final class BlockValueStore {
  private final LinkedHashMap<String, Integer> entries = new LinkedHashMap<>();
  private long version;

  long getVersion() {
    return version;
  }

  int size() {
    return entries.size();
  }

  boolean containsId(class_2960 id) {
    return entries.containsKey(id.toString());
  }

  Integer getValue(class_2960 id) {
    return entries.get(id.toString());
  }

  void toggle(class_2960 id, int defaultValue) {
    String key = id.toString();
    // If the id is present it is removed, otherwise it is added with defaultValue. A re-added id
    // moves to the end of the order.
    if (entries.remove(key) == null) {
      entries.put(key, defaultValue);
    }
    version++;
  }

  void put(class_2960 id, int value) {
    entries.put(id.toString(), value);
    version++;
  }

  void clear() {
    entries.clear();
    version++;
  }

  void replaceAll(Map<class_2960, Integer> map) {
    entries.clear();
    for (Map.Entry<class_2960, Integer> entry : map.entrySet()) {
      entries.put(entry.getKey().toString(), entry.getValue());
    }
    version++;
  }

  Map<class_2960, Integer> toMap() {
    Map<class_2960, Integer> map = new LinkedHashMap<>();
    for (Map.Entry<String, Integer> entry : entries.entrySet()) {
      map.put(class_2960.method_60654(entry.getKey()), entry.getValue());
    }
    return map;
  }

  void writeTo(JsonObject json) {
    for (Map.Entry<String, Integer> entry : entries.entrySet()) {
      json.addProperty(entry.getKey(), entry.getValue());
    }
  }

  void readFrom(JsonObject json) {
    // Entries whose key fails to parse or whose value getAsInt rejects are dropped. version
    // advances even when nothing was read.
    entries.clear();
    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
      try {
        // skips keys that are not valid identifiers
        class_2960.method_60654(entry.getKey());
        entries.put(entry.getKey(), entry.getValue().getAsInt());
      } catch (RuntimeException ignored) {
      }
    }
    version++;
  }
}
