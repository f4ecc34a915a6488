// Stand-in for Minecraft's Heightmap (class_2902): the host game is not available here.
package net.minecraft;

public class class_2902 {
    /** WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES. */
    public enum class_2903 { field_13194, field_13202, field_13195, field_13200, field_13197, field_13203 }
}
