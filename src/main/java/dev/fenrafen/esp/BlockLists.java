package dev.fenrafen.esp;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Fixed block lists for the block modules. */
final class BlockLists {
  private BlockLists() {
  }

  /** The storage and farm blocks, all of them coloured in BlockColors. */
  static List<class_2960> curatedBlockIds() {
    List<class_2960> ids = new ArrayList<>();
    for (class_2248 block : new class_2248[] {
        class_2246.field_10034, class_2246.field_10380, class_2246.field_16328, class_2246.field_10443,
        class_2246.field_10603, class_2246.field_10199, class_2246.field_10407, class_2246.field_10063,
        class_2246.field_10203, class_2246.field_10600, class_2246.field_10275, class_2246.field_10051,
        class_2246.field_10140, class_2246.field_10320, class_2246.field_10532, class_2246.field_10268,
        class_2246.field_10605, class_2246.field_10373, class_2246.field_10055, class_2246.field_10068,
        class_2246.field_10371, class_2246.field_10181, class_2246.field_16333, class_2246.field_16334,
        class_2246.field_10333, class_2246.field_10200, class_2246.field_10228, class_2246.field_10312,
        class_2246.field_17563, class_2246.field_20422, class_2246.field_20421}) {
      ids.add(class_7923.field_41175.method_10221(block));
    }
    return ids;
  }
}
