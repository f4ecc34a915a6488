package dev.fenrafen.esp;

import java.util.List;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import net.minecraft.class_2960;

public final class StorageEsp extends BlockModule {
  public StorageEsp(EventManager events, Runnable threadCheck) {
    super("storageEsp", "Storage ESP", Category.RENDER, events, threadCheck);
  }

  /**
   * Tracks BlockLists.curatedBlockIds() under the "storageEsp" id.
   */
  @Override
  List<class_2960> getTrackedBlocks() {
    return BlockLists.curatedBlockIds();
  }
}
