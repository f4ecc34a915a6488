// Stand-in for Minecraft's ChunkLightingView (class_3562): the host game is not available here.
package net.minecraft;

public interface class_3562 {
    class_2804 method_15544(class_4076 pos);

    int method_15543(class_2338 pos);
}
