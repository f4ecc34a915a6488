package dev.fenrafen.esp;

import java.util.List;

import dev.fenrafen.config.Preferences;
import net.minecraft.class_2960;

public final class StorageEsp extends BlockModule {
  public StorageEsp(Preferences preferences, Runnable onPreferenceChanged) {
    super("storageEsp", "Storage ESP", preferences, onPreferenceChanged);
  }

  /**
   * Tracks BlockLists.curatedBlockIds() under the "storageEsp" id.
   */
  @Override
  List<class_2960> getTrackedBlocks() {
    return BlockLists.curatedBlockIds();
  }
}
