// Stand-in for Minecraft's VertexFormats (class_290): the host game is not available here.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
    public static final VertexFormat field_1576 = new VertexFormat("Position", "Color"); // POSITION_COLOR
    public static final VertexFormat field_1575 = new VertexFormat("Position", "UV0", "Color"); // POSITION_TEXTURE_COLOR
    /** Line vertices (position, colour, normal, line width); the stand-in's name for it. */
    public static final VertexFormat field_29337 = new VertexFormat("Position", "Color", "Normal", "LineWidth");

    private class_290() {
    }
}
