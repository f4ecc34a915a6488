// Stand-in for Minecraft's RenderSetup (class_12247, with its Builder class_12248): the host game is not available here.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12247 {
    private final RenderPipeline pipeline;
    private final class_12245 layering;
    private final class_12246 target;

    private class_12247(RenderPipeline pipeline, class_12245 layering, class_12246 target) {
        this.pipeline = pipeline;
        this.layering = layering;
        this.target = target;
    }

    public static class_12248 method_75927(RenderPipeline pipeline) {
        return new class_12248(pipeline);
    }

    // Read-backs for tests (stand-in's own).
    public RenderPipeline pipeline() { return pipeline; }
    public class_12245 layeringTransform() { return layering; }
    public class_12246 outputTarget() { return target; }

    public static final class class_12248 {
        private final RenderPipeline pipeline;
        private class_12245 layering;
        private class_12246 target = class_12246.field_63980;

        private class_12248(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public class_12248 method_75930(class_12245 layering) {
            this.layering = layering;
            return this;
        }

        public class_12248 method_75931(class_12246 target) {
            this.target = target;
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247(pipeline, layering, target);
        }
    }
}
