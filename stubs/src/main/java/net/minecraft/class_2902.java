// Stand-in for Minecraft's Heightmap (class_2902): the host game is not available here.
package net.minecraft;

public class class_2902 {
    /** WORLD_SURFACE. */
    public enum class_2903 { field_13202 }
}
