/*
 * Builds three render layers when the class loads, each by registering a custom pipeline through
 * accessor mixins and wrapping it under a layer name with the same shared settings. The two line
 * layers share the lines snippet and a custom fragment shader and differ only in depth test: one
 * passes when less-or-equal and the other has none. The fill layer uses the position-colour
 * snippet, an explicit vertex format and translucent blending, also without a depth test. None of
 * the three writes depth.
 */
package dev.fenrafen.module.world;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.fenrafen.mixin.RenderLayerAccessor;
import dev.fenrafen.mixin.RenderPipelinesAccessor;

import net.minecraft.class_12245;
import net.minecraft.class_12246;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;

public final class SusChunkRenderLayers {
   /**
    * Must stay above the layer fields, because static initialisers run in textual order and the
    * builders read it.
    */
   private static final class_2960 NO_FOG_SHADER = class_2960.method_60655("pigeonclient", "core/no_fog_lines");
   public static final class_1921 NO_FOG_LINES = buildNoFogLayer();
   public static final class_1921 THROUGH_WALL_LINES = buildThroughWallLinesLayer();
   public static final class_1921 THROUGH_WALL_FILL = buildThroughWallFillLayer();

   private SusChunkRenderLayers() {
   }

   private static class_1921 buildNoFogLayer() {
      // LEQUAL depth testing hides the lines behind terrain, and with depth write off they do not
      // hide later geometry either.
      RenderPipeline pipeline = RenderPipelinesAccessor.pigeon$register(
         RenderPipeline.builder(new RenderPipeline.Snippet[]{RenderPipelinesAccessor.pigeon$getLinesSnippet()})
            .withLocation(class_2960.method_60655("pigeonclient", "no_fog_chunk_lines"))
            .withFragmentShader(NO_FOG_SHADER)
            .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
            .withDepthWrite(false)
            .build()
      );
      return RenderLayerAccessor.pigeon$of(
         "pigeonclient_no_fog_chunk_lines",
         class_12247.method_75927(pipeline)
            .method_75930(class_12245.field_63976)
            .method_75931(class_12246.field_63980)
            .method_75938()
      );
   }

   private static class_1921 buildThroughWallLinesLayer() {
      // Identical to the no-fog lines except for having no depth test, so these lines draw over
      // terrain.
      RenderPipeline pipeline = RenderPipelinesAccessor.pigeon$register(
         RenderPipeline.builder(new RenderPipeline.Snippet[]{RenderPipelinesAccessor.pigeon$getLinesSnippet()})
            .withLocation(class_2960.method_60655("pigeonclient", "through_wall_chunk_lines"))
            .withFragmentShader(NO_FOG_SHADER)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .build()
      );
      return RenderLayerAccessor.pigeon$of(
         "pigeonclient_through_wall_chunk_lines",
         class_12247.method_75927(pipeline)
            .method_75930(class_12245.field_63976)
            .method_75931(class_12246.field_63980)
            .method_75938()
      );
   }

   private static class_1921 buildThroughWallFillLayer() {
      // Uses the position-colour snippet with translucent blending in place of the line snippet
      // and custom shader, again with no depth test.
      RenderPipeline pipeline = RenderPipelinesAccessor.pigeon$register(
         RenderPipeline.builder(new RenderPipeline.Snippet[]{RenderPipelinesAccessor.pigeon$getPositionColorSnippet()})
            .withLocation(class_2960.method_60655("pigeonclient", "through_wall_fill"))
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withBlend(BlendFunction.TRANSLUCENT)
            .build()
      );
      return RenderLayerAccessor.pigeon$of(
         "pigeonclient_through_wall_fill",
         class_12247.method_75927(pipeline)
            .method_75930(class_12245.field_63976)
            .method_75931(class_12246.field_63980)
            .method_75938()
      );
   }
}
