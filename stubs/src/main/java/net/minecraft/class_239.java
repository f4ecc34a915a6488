// Stand-in for Minecraft's HitResult (class_239): the host game is not available here.
package net.minecraft;

public abstract class class_239 {
    /** BLOCK. */
    public enum class_240 { field_1332 }
}
