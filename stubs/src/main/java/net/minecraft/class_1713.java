// Stand-in for Minecraft's SlotActionType (class_1713): the host game is not available here.
package net.minecraft;

/** SWAP. */
public enum class_1713 { field_7791 }
