// Stand-in for Minecraft's RenderSetup (class_12247, with its Builder class_12248): the host game is not available here.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12247 {
    private class_12247() {
    }

    public static class_12248 method_75927(RenderPipeline pipeline) {
        return new class_12248();
    }

    public static final class class_12248 {
        private class_12248() {
        }

        public class_12248 method_75930(class_12245 layering) {
            return this;
        }

        public class_12248 method_75931(class_12246 target) {
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247();
        }
    }
}
