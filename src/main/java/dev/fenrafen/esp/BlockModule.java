package dev.fenrafen.esp;

import com.google.gson.JsonObject;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;

/** A module that tracks a set of blocks, each with a colour, saved under "blocks" in the config. */
public abstract class BlockModule extends Module {
  final BlockValueStore store = new BlockValueStore();

  protected BlockModule(String id, String label, Category category, EventManager events, Runnable threadCheck) {
    super(id, label, category, events, threadCheck);
  }

  public void loadBlocks(JsonObject json) {
    store.readFrom(json);
  }

  public void saveBlocks(JsonObject json) {
    store.writeTo(json);
  }
}
