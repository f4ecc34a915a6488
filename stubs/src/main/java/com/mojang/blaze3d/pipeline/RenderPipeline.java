// Stand-in for Minecraft's blaze3d RenderPipeline (with Snippet and Builder): the host game is not available here.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.class_2960;

public class RenderPipeline {
    private final class_2960 location;

    /**
     * Only the location is kept; unlike the game's RenderPipeline, the shaders, blend, depth
     * settings and vertex format are dropped here and cannot be read back.
     */
    private RenderPipeline(Builder b) {
        location = b.location;
    }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) b.apply(s);
        return b;
    }

    public class_2960 getLocation() { return location; }

    @Override
    public String toString() {
        return String.valueOf(location);
    }

    /** Shared pipeline settings; any member may be null (unset). */
    public record Snippet(class_2960 vertexShader, class_2960 fragmentShader, DepthTestFunction depthTest,
            Boolean writeDepth, VertexFormat format, VertexFormat.class_5596 mode, BlendFunction blend) {
    }

    public static class Builder {
        private class_2960 location, vertexShader, fragmentShader;
        private DepthTestFunction depthTest;
        private Boolean writeDepth;
        private VertexFormat format;
        private VertexFormat.class_5596 mode;
        private BlendFunction blend;

        private void apply(Snippet s) {
            if (s.vertexShader() != null) vertexShader = s.vertexShader();
            if (s.fragmentShader() != null) fragmentShader = s.fragmentShader();
            if (s.depthTest() != null) depthTest = s.depthTest();
            if (s.writeDepth() != null) writeDepth = s.writeDepth();
            if (s.format() != null) { format = s.format(); mode = s.mode(); }
            if (s.blend() != null) blend = s.blend();
        }

        public Builder withLocation(class_2960 location) { this.location = location; return this; }
        public Builder withVertexShader(class_2960 shader) { this.vertexShader = shader; return this; }
        public Builder withFragmentShader(class_2960 shader) { this.fragmentShader = shader; return this; }
        public Builder withDepthTestFunction(DepthTestFunction f) { this.depthTest = f; return this; }
        public Builder withDepthWrite(boolean write) { this.writeDepth = write; return this; }
        public Builder withBlend(BlendFunction blend) { this.blend = blend; return this; }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.format = format;
            this.mode = mode;
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(vertexShader, fragmentShader, depthTest, writeDepth, format, mode, blend);
        }

        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("Missing location");
            // The game's builder also throws when the vertex or fragment shader is missing; this
            // stub checks only the location and the vertex format.
            if (format == null || mode == null) throw new IllegalStateException("Missing vertex format in " + location);
            return new RenderPipeline(this);
        }
    }
}
