// Stand-in for Minecraft's RenderLayers (class_12249): the host game is not available here.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_12249 {
    /**
     * class_1921 here keeps only the name and drops this setup, while the game's layer keeps it.
     */
    private static final class_1921 DEBUG_QUADS = class_1921.method_75940("debug_quads",
            class_12247.method_75927(class_10799.method_67887(
                    RenderPipeline.builder(class_10799.field_56860)
                            .withLocation(class_2960.method_60655("minecraft", "pipeline/debug_quads"))
                            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                            .withBlend(BlendFunction.TRANSLUCENT)
                            .build()))
                    .method_75938());

    private class_12249() {
    }

    /** A translucent position-colour quad layer. */
    public static class_1921 method_76019() {
        return DEBUG_QUADS;
    }
}
