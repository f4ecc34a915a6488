// Stand-in for Minecraft's LightType (class_1944): the host game is not available here.
package net.minecraft;

/** BLOCK. */
public enum class_1944 { field_9282 }
