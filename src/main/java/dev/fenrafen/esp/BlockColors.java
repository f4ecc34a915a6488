package dev.fenrafen.esp;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Maps blocks to opaque ARGB colors. The map is filled once in the static block and read through
 * getColor.
 */
final class BlockColors {
  private static final Map<class_2248, Integer> colors = new HashMap<>();

  static {
    // Colors are given as plain 0xRRGGBB and register adds the alpha byte. A block registered
    // twice keeps the color from its last register call.
    register(0xC08040, class_2246.field_10034, class_2246.field_10380, class_2246.field_16328);
    register(0x2E5C4A, class_2246.field_10443);
    register(0xFFFFFF, class_2246.field_10199, class_2246.field_10603);
    register(0xF9801D, class_2246.field_10407);
    register(0xC74EBD, class_2246.field_10063);
    register(0x3AB3DA, class_2246.field_10203);
    register(0xFED83D, class_2246.field_10600);
    register(0x80C71F, class_2246.field_10275);
    register(0xF38BAA, class_2246.field_10051);
    register(0x474F52, class_2246.field_10140);
    register(0x9D9D97, class_2246.field_10320);
    register(0x169C9C, class_2246.field_10532);
    register(0x8932B8, class_2246.field_10268);
    register(0x3C44AA, class_2246.field_10605);
    register(0x835432, class_2246.field_10373);
    register(0x5E7C16, class_2246.field_10055);
    register(0xB02E26, class_2246.field_10068);
    register(0x1D1D21, class_2246.field_10371);
    register(0x8C8C8C, class_2246.field_10181, class_2246.field_16333, class_2246.field_16334);
    register(0x9B30FF, class_2246.field_10485);
    register(0x6E2FA8, class_2246.field_10333);
    register(0xA05A2C, class_2246.field_9980, class_2246.field_16330, class_2246.field_10223);
    register(0x4C7CC9, class_2246.field_16336);
    register(0xB8B8B8, class_2246.field_16329, class_2246.field_16335, class_2246.field_16337);
    register(0xC9A876, class_2246.field_10083);
    register(0x6B8E4E, class_2246.field_17563);
    register(0xA8A8A8, class_2246.field_10593, class_2246.field_27097);
    register(0xFF3B3B, class_2246.field_10091, class_2246.field_10002, class_2246.field_10523, class_2246.field_10301,
        class_2246.field_10524, class_2246.field_22422);
    register(0xE8C15C, class_2246.field_10450, class_2246.field_10377);
    register(0xC9A876, class_2246.field_10363, class_2246.field_10494, class_2246.field_10057, class_2246.field_10158,
        class_2246.field_10484);
    register(0xF4D93E, class_2246.field_10224, class_2246.field_10582);
    register(0xB8B8B8, class_2246.field_10589, class_2246.field_10348);
    register(0x8FA87C, class_2246.field_10560, class_2246.field_10615, class_2246.field_10282);
    register(0x7A6A54, class_2246.field_10429, class_2246.field_10179);
    register(0x8C8C8C, class_2246.field_10200, class_2246.field_10228, class_2246.field_10312);
    register(0x8C8C8C, class_2246.field_10167, class_2246.field_10425, class_2246.field_10025, class_2246.field_10546);
    register(0x4EC9C0, class_2246.field_28108, class_2246.field_43231, class_2246.field_37571);
    register(0xF4C430, class_2246.field_20422, class_2246.field_20421);
    register(0xFF8C3B, class_2246.field_17350, class_2246.field_23860);
    register(0x3B3B3B, class_2246.field_10418, class_2246.field_29219, class_2246.field_10381);
    register(0xD8C7A1, class_2246.field_10212, class_2246.field_29027, class_2246.field_10085, class_2246.field_33508);
    register(0xE38B4B, class_2246.field_27120, class_2246.field_29221, class_2246.field_27119, class_2246.field_33509);
    register(0xFFD700, class_2246.field_10571, class_2246.field_29026, class_2246.field_23077, class_2246.field_10205,
        class_2246.field_33510);
    register(0xFF3B3B, class_2246.field_10080, class_2246.field_29030);
    register(0x2B4CE0, class_2246.field_10090, class_2246.field_29028, class_2246.field_10441);
    register(0x5CE1E6, class_2246.field_10442, class_2246.field_29029, class_2246.field_10201);
    register(0x3BD16F, class_2246.field_10013, class_2246.field_29220, class_2246.field_10234);
    register(0x8B2E2E, class_2246.field_22109, class_2246.field_22108);
    register(0xF3E9DC, class_2246.field_10213, class_2246.field_10153);
    register(0x2B2B2B, class_2246.field_10260);
    register(0xCC66FF, class_2246.field_27161, class_2246.field_27160, class_2246.field_27159);
  }

  private BlockColors() {
  }

  /**
   * Returns null when the block found for blockId has no registered color, so callers must handle
   * a missing entry.
   */
  static Integer getColor(class_2960 blockId) {
    return colors.get(class_7923.field_41175.method_63535(blockId));
  }

  private static void register(int color, class_2248... blocks) {
    for (class_2248 block : blocks) {
      // Forces full alpha, e.g. 0xC08040 becomes 0xFFC08040. The OR sets the top byte to 0xFF
      // whatever alpha bits color carried.
      colors.put(block, 0xFF000000 | color);
    }
  }
}
