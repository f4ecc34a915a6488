// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): the host game is not available here.
package net.minecraft;

public interface class_11659 extends class_11785 {
}
