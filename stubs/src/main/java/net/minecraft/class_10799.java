// Stand-in for Minecraft's RenderPipelines (class_10799): the host game is not available here.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The register method and the two snippets are private in the game and reached through the
 * RenderPipelinesAccessor mixin; here they are public because the stand-in applies no mixins.
 * Their intermediary names (method_67887, field_56859, field_56860) are the game's.
 */
public final class class_10799 {
    private static final Map<class_2960, RenderPipeline> PIPELINES = new LinkedHashMap<>();

    /** LINES_SNIPPET: line vertices, translucent. */
    public static final RenderPipeline.Snippet field_56859 = RenderPipeline.builder()
            .withVertexShader(class_2960.method_60655("minecraft", "core/rendertype_lines"))
            .withFragmentShader(class_2960.method_60655("minecraft", "core/rendertype_lines"))
            .withBlend(BlendFunction.TRANSLUCENT)
            .withVertexFormat(class_290.field_29337, VertexFormat.class_5596.field_27377)
            .buildSnippet();

    /** POSITION_COLOR_SNIPPET: position-colour shaders and vertices; the draw mode is the caller's. */
    public static final RenderPipeline.Snippet field_56860 = RenderPipeline.builder()
            .withVertexShader(class_2960.method_60655("minecraft", "core/position_color"))
            .withFragmentShader(class_2960.method_60655("minecraft", "core/position_color"))
            .buildSnippet();

    /** GUI_TEXTURED. */
    public static final RenderPipeline field_56883 = method_67887(RenderPipeline.builder()
            .withLocation(class_2960.method_60655("minecraft", "pipeline/gui_textured"))
            .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withFragmentShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withBlend(BlendFunction.TRANSLUCENT)
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .build());

    private class_10799() {
    }

    /** register(RenderPipeline): each location once. */
    public static RenderPipeline method_67887(RenderPipeline pipeline) {
        if (PIPELINES.putIfAbsent(pipeline.getLocation(), pipeline) != null) {
            throw new IllegalArgumentException("Duplicate pipeline " + pipeline.getLocation());
        }
        return pipeline;
    }
}
