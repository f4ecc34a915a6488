// Stand-in for Minecraft's blaze3d VertexFormat (with its DrawMode, class_5596): the host game is not available here.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    public enum class_5596 {
        field_27377, // LINES
        field_27382; // QUADS
    }
}
