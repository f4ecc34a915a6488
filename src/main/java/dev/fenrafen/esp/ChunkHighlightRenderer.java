package dev.fenrafen.esp;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

final class ChunkHighlightRenderer {
   private static final int RING_SEGMENTS = 32;

   void renderHighlights(WorldRenderContext context, List<ChunkSection.SectionBox> highlights, HighlightSettings settings) {
      if (!highlights.isEmpty()) {
         class_12075 worldState = context.worldState().field_63082;
         if (worldState != null && worldState.field_63079 && worldState.field_63078 != null) {
            if (context.matrices() != null && context.consumers() != null && context.commandQueue() != null) {
               // Seconds from nanoTime, shared by all three passes so halos, rings and beams pulse
               // in the same phase each frame.
               double waveTime = (double)System.nanoTime() * 1.0E-9;
               // Halos go first, then the same line geometry twice: once depth-tested and once
               // with no depth test, so it shows both in front of and behind terrain.
               this.renderPulseHalos(context, highlights, settings, worldState, waveTime);
               this.renderLayerBoxes(context, highlights, settings, worldState, CustomRenderLayers.noFogLayer, waveTime);
               this.renderLayerBoxes(context, highlights, settings, worldState, CustomRenderLayers.throughWallLinesLayer, waveTime);
            }
         }
      }
   }

   private void renderPulseHalos(
      WorldRenderContext context,
      List<ChunkSection.SectionBox> highlights,
      HighlightSettings settings,
      class_12075 worldState,
      double waveTime
   ) {
      class_243 cameraPos = worldState.field_63078;
      class_4587.class_4665 matrix = context.matrices().method_23760();
      class_4588 fillConsumer = context.consumers().method_73477(class_12249.method_76019());
      // The Double setting is truncated; only the first entries of the list are drawn, and a value
      // of zero or below draws nothing.
      int maxHighlights = Math.min(highlights.size(), ((Double)settings.maxHighlights.value()).intValue());
      boolean chunkMode = (Boolean)settings.useChunkPos.value();

      for (int i = 0; i < maxHighlights; i++) {
         ChunkSection.SectionBox box = highlights.get(i);
         if (isNearby(box, cameraPos)) {
            int[] b = boundsOf(box, chunkMode);
            float[] center = centerOf(b, cameraPos);
            // Sits 0.045 above baseY, below the 0.07 used for the outlines, so the fill stays
            // underneath them.
            float y = (float)((double)box.baseY() + 0.045 - cameraPos.field_1351);
            double pulse = 0.5 + 0.5 * Math.sin(waveTime * 2.2 + (double)i);
            // Scales pulseAlpha by 0.85 to 1.15, e.g. 200 gives 170 to 230; the clamp keeps it in
            // 1..255.
            int alpha = (int)((double)((Double)settings.pulseAlpha.value()).intValue() * (0.85 + 0.3 * pulse));
            alpha = Math.clamp((long)alpha, 1, 255);
            int halo = withAlpha((Integer)settings.color.value(), alpha);
            drawFilledCircle(matrix, fillConsumer, center[0], center[1], center[2], y, halo);
         }
      }
   }

   private void renderLayerBoxes(
      WorldRenderContext context,
      List<ChunkSection.SectionBox> highlights,
      HighlightSettings settings,
      class_12075 worldState,
      class_1921 layer,
      double waveTime
   ) {
      class_243 cameraPos = worldState.field_63078;
      class_4587.class_4665 matrix = context.matrices().method_23760();
      class_4588 lineConsumer = context.consumers().method_73477(layer);
      int maxHighlights = Math.min(highlights.size(), ((Double)settings.maxHighlights.value()).intValue());
      boolean chunkMode = (Boolean)settings.useChunkPos.value();

      for (int i = 0; i < maxHighlights; i++) {
         ChunkSection.SectionBox box = highlights.get(i);
         if (isNearby(box, cameraPos)) {
            int[] b = boundsOf(box, chunkMode);
            float[] center = centerOf(b, cameraPos);
            float cx = center[0];
            float cz = center[1];
            float r = center[2];
            float y = (float)((double)box.baseY() + 0.07 - cameraPos.field_1351);
            float pulse = 0.5F + 0.5F * (float)Math.sin(waveTime * 2.2 + (double)i);
            float flicker = 0.8F + 0.3F * (float)Math.sin(waveTime * 3.1 + (double)i * 1.7);
            int base = (Integer)settings.color.value();
            // Ring alpha runs 205..255 and inner alpha 95..140; withAlpha also caps both at the
            // setting colour's own alpha.
            int ring = withAlpha(base, (int)(205.0F + 50.0F * pulse));
            int innerRing = withAlpha(base, (int)(95.0F + 45.0F * pulse));

            drawCircleOutline(matrix, lineConsumer, cx, cz, r, y, ring, 6.0F);
            drawCircleOutline(matrix, lineConsumer, cx, cz, r * 0.82F, y + 0.012F, innerRing, 3.2F);
            drawSegmentedRing(matrix, lineConsumer, cx, cz, r * 1.12F, y + 0.01F, waveTime, ring, 4.2F);
            drawOrbitDot(matrix, lineConsumer, cx, cz, r, y + 0.008F, waveTime, base, 0);
            drawOrbitDot(matrix, lineConsumer, cx, cz, r, y + 0.008F, waveTime, base, 1);
            drawStarburst(matrix, lineConsumer, cx, cz, r, y + 0.02F, ring, flicker);
            drawFadingRing(matrix, lineConsumer, cx, cz, r, y + 0.035F, waveTime, ring, innerRing);

            HighlightSettings.ChunkPos pos = box.centerChunk();
            // Block centre of the chunk, chunk * 16 + 8, relative to the camera like every other
            // vertex here.
            float tx = (float)((double)pos.x() * 16.0 + 8.0 - cameraPos.field_1352);
            float tz = (float)((double)pos.z() * 16.0 + 8.0 - cameraPos.field_1350);
            if ((Boolean)settings.showBeam.value()) {
               addNormalizedLine(matrix, lineConsumer, tx, y, tz, ring, 3.0F);
            }

            drawPulseMarker(matrix, lineConsumer, tx, y + 0.045F, tz, waveTime, ring, innerRing);
            drawBeam(matrix, lineConsumer, tx, y + 0.05F, tz, waveTime, base);
         }
      }
   }

   /**
    * Returns {minX, minZ, maxX, maxZ} in chunk units, max inclusive; chunk mode collapses the box
    * to the single centre chunk.
    */
   private static int[] boundsOf(ChunkSection.SectionBox box, boolean chunk) {
      if (chunk) {
         int c = box.centerChunk().x();
         int c2 = box.centerChunk().z();
         return new int[]{c, c2, c, c2};
      } else {
         return new int[]{box.minChunkX(), box.minChunkZ(), box.maxChunkX(), box.maxChunkZ()};
      }
   }

   /**
    * Gives the camera-relative centre and a radius of half the shorter side. Bounds {0,0,1,2} with
    * the camera at origin span 32 by 48 blocks, giving centre (16, 24) and radius 16.
    */
   private static float[] centerOf(int[] bounds, class_243 c) {
      float cx = (float)((double)bounds[0] * 16.0 - c.field_1352);
      float cz = (float)((double)bounds[1] * 16.0 - c.field_1350);
      float ex = (float)((double)(bounds[2] + 1) * 16.0 - c.field_1352);
      float ez = (float)((double)(bounds[3] + 1) * 16.0 - c.field_1350);
      return new float[]{(cx + ex) / 2.0F, (cz + ez) / 2.0F, Math.min(ex - cx, ez - cz) / 2.0F};
   }

   // True when the box lies within 256 blocks of the camera horizontally.
   private static boolean isNearby(ChunkSection.SectionBox box, class_243 cameraPos) {
      // The +1 on the max chunk reaches the far block edge; the clamp finds the nearest point, so
      // a camera inside the box measures zero.
      double minX = (double)box.minChunkX() * 16.0;
      double maxX = (double)(box.maxChunkX() + 1) * 16.0;
      double minZ = (double)box.minChunkZ() * 16.0;
      double maxZ = (double)(box.maxChunkZ() + 1) * 16.0;
      double nearestX = Math.clamp(cameraPos.field_1352, minX, maxX);
      double nearestZ = Math.clamp(cameraPos.field_1350, minZ, maxZ);
      double dx = nearestX - cameraPos.field_1352;
      double dz = nearestZ - cameraPos.field_1350;
      return dx * dx + dz * dz <= 256.0 * 256.0;
   }

   private static int withAlpha(int color, int alpha) {
      // The result alpha is the smaller of the colour's own alpha and the requested one, so this
      // only ever lowers it.
      return (Math.min(color >>> 24, alpha) << 24) | (color & 16777215);
   }

   private static void addLineVertices(
      class_4587.class_4665 matrix,
      class_4588 consumer,
      float x1,
      float y1,
      float z1,
      float x2,
      float y2,
      float z2,
      int color,
      float width
   ) {
      float nx = x2 - x1;
      float ny = y2 - y1;
      float nz = z2 - z1;
      float length = (float)Math.sqrt((double)(nx * nx + ny * ny + nz * nz));
      // Lines shorter than 0.001 are dropped; both vertices carry the unit direction as their
      // normal.
      if (!(length < 0.001F)) {
         nx /= length;
         ny /= length;
         nz /= length;
         consumer.method_56824(matrix, x1, y1, z1).method_39415(color).method_22914(nx, ny, nz).method_75298(width);
         consumer.method_56824(matrix, x2, y2, z2).method_39415(color).method_22914(nx, ny, nz).method_75298(width);
      }
   }

   private static void addNormalizedLine(class_4587.class_4665 matrix, class_4588 consumer, float x, float y, float z, int color, float width) {
      // Coordinates are camera-relative, so this runs from 0.3 blocks out toward the point; points
      // closer than 0.35 are skipped.
      float len = (float)Math.sqrt((double)(x * x + y * y + z * z));
      if (!(len < 0.35F)) {
         float scale = 0.3F / len;
         addLineVertices(matrix, consumer, x * scale, y * scale, z * scale, x, y, z, color, width);
      }
   }

   private static void drawFilledCircle(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float centerZ, float radius, float y, int color
   ) {
      for (int i = 0; i < 32; i++) {
         float a1 = (float)(Math.PI * 2 * i / 32.0);
         float a2 = (float)(Math.PI * 2 * (i + 1) / 32.0);
         float x1 = centerX + (float)Math.cos((double)a1) * radius;
         float z1 = centerZ + (float)Math.sin((double)a1) * radius;
         float x2 = centerX + (float)Math.cos((double)a2) * radius;
         float z2 = centerZ + (float)Math.sin((double)a2) * radius;
         // Four vertices per wedge, the last repeating the third, so each of the 32 wedges is a
         // quad with two coincident corners.
         consumer.method_56824(matrix, centerX, y, centerZ).method_39415(color);
         consumer.method_56824(matrix, x1, y, z1).method_39415(color);
         consumer.method_56824(matrix, x2, y, z2).method_39415(color);
         consumer.method_56824(matrix, x2, y, z2).method_39415(color);
      }
   }

   private static void drawCircleOutline(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float centerZ, float radius, float y, int color, float width
   ) {
      float prevX = centerX + radius;
      float prevZ = centerZ;

      // Starts at angle zero and ends at i = 32 on the same point, closing the loop in 32
      // segments.
      for (int i = 1; i <= 32; i++) {
         float angle = (float)(Math.PI * 2 * i / 32.0);
         float nextX = centerX + (float)Math.cos((double)angle) * radius;
         float nextZ = centerZ + (float)Math.sin((double)angle) * radius;
         addLineVertices(matrix, consumer, prevX, y, prevZ, nextX, y, nextZ, color, width);
         prevX = nextX;
         prevZ = nextZ;
      }
   }

   private static void drawSegmentedRing(
      class_4587.class_4665 matrix,
      class_4588 consumer,
      float centerX,
      float centerZ,
      float radius,
      float y,
      double waveTime,
      int color,
      float width
   ) {
      int segments = 24;
      float phase = (float)(waveTime * -0.5);

      // Draws every other of 24 slots, giving 12 dashes; the 1.1 span makes each dash slightly
      // longer than its slot. Rotates at -0.5 rad/s.
      for (int i = 0; i < segments; i += 2) {
         float a1 = phase + (float)(Math.PI * 2 * i / segments);
         float a2 = phase + (float)(Math.PI * 2 * (i + 1.1) / segments);
         addLineVertices(
            matrix,
            consumer,
            centerX + (float)Math.cos((double)a1) * radius,
            y,
            centerZ + (float)Math.sin((double)a1) * radius,
            centerX + (float)Math.cos((double)a2) * radius,
            y,
            centerZ + (float)Math.sin((double)a2) * radius,
            color,
            width
         );
      }
   }

   // Radial spokes from the center, trailing behind a rotating leading spoke.
   private static void drawFadingRing(
      class_4587.class_4665 matrix,
      class_4588 consumer,
      float centerX,
      float centerZ,
      float radius,
      float y,
      double waveTime,
      int startColor,
      int endColor
   ) {
      // Spokes trail the leader by 0.24 rad each, rotating at 1.7 rad/s.
      float phase = (float)(waveTime * 1.7);

      for (int i = 0; i < 4; i++) {
         float angle = phase - (float)i * 0.24F;
         // Trailing alphas fall as 3/4, 1/2, 1/4 of endColor's alpha, e.g. 140 gives 105, 70, 35;
         // widths go 4.0, 3.3, 2.6, 1.9.
         int color = i == 0 ? startColor : withAlpha(endColor, (int)((float)(endColor >>> 24) * (1.0F - (float)i / 4.0F)));
         addLineVertices(
            matrix,
            consumer,
            centerX,
            y,
            centerZ,
            centerX + (float)Math.cos((double)angle) * radius,
            y + (float)i * 0.002F,
            centerZ + (float)Math.sin((double)angle) * radius,
            color,
            4.0F - (float)i * 0.7F
         );
      }
   }

   private static void drawOrbitDot(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float centerZ, float radius, float y, double waveTime, int color, int offset
   ) {
      // Progress repeats 0..1 about every 2.2 s; offset 1 runs half a cycle behind. Alpha is 170 *
      // (1 - p)^2, and the dot is skipped once that reaches 1 or less.
      float progress = (float)((waveTime * 0.45 + (double)offset * 0.5) % 1.0);
      float dotRadius = radius * progress;
      int alpha = (int)(170.0F * (1.0F - progress) * (1.0F - progress));
      if (alpha <= 1) {
         return;
      } else {
         drawCircleOutline(matrix, consumer, centerX, centerZ, dotRadius, y, withAlpha(color, alpha), 2.6F);
      }
   }

   private static void drawStarburst(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float centerZ, float radius, float y, int color, float flicker
   ) {
      int rays = 8;
      // Rays start at the ring edge and extend outward 2.2 * flicker, between about 1.1 and 2.4
      // blocks.
      float rayLength = 2.2F * flicker;

      for (int i = 0; i < rays; i++) {
         float angle = (float)(Math.PI * 2 * i / rays);
         float cos = (float)Math.cos((double)angle);
         float sin = (float)Math.sin((double)angle);
         addLineVertices(
            matrix,
            consumer,
            centerX + cos * radius,
            y,
            centerZ + sin * radius,
            centerX + cos * (radius + rayLength),
            y,
            centerZ + sin * (radius + rayLength),
            color,
            3.4F
         );
      }
   }

   private static void drawPulseMarker(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float y, float centerZ, double waveTime, int color, int innerColor
   ) {
      // Outer diamond size swings 3.1..4.5 and turns opposite to the inner one.
      drawDiamond(matrix, consumer, centerX, y, centerZ, 3.8F + 0.7F * (float)Math.sin(waveTime * 3.0), (float)(waveTime * 1.8), color, 2.6F);
      drawDiamond(matrix, consumer, centerX, y + 0.01F, centerZ, 1.9F, (float)(-waveTime * 2.6), innerColor, 2.0F);
      addLineVertices(matrix, consumer, centerX - 2.2F, y + 0.02F, centerZ, centerX + 2.2F, y + 0.02F, centerZ, color, 2.8F);
      addLineVertices(matrix, consumer, centerX, y + 0.02F, centerZ - 2.2F, centerX, y + 0.02F, centerZ + 2.2F, color, 2.8F);
   }

   private static void drawDiamond(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float y, float centerZ, float size, float rotation, int color, float width
   ) {
      float[] xs = new float[4];
      float[] zs = new float[4];

      for (int i = 0; i < 4; i++) {
         float angle = rotation + (float)Math.PI / 2 * (float)i;
         xs[i] = centerX + (float)Math.cos((double)angle) * size;
         zs[i] = centerZ + (float)Math.sin((double)angle) * size;
      }

      for (int i = 0; i < 4; i++) {
         int next = (i + 1) % 4;
         addLineVertices(matrix, consumer, xs[i], y, zs[i], xs[next], y, zs[next], color, width);
      }
   }

   private static void drawBeam(class_4587.class_4665 matrix, class_4588 consumer, float centerX, float y, float centerZ, double waveTime, int color) {
      int segments = 14;
      // 44 blocks in 14 steps of about 3.14. Alpha is 190 * fade^2 * flicker, fading upward, and
      // width grows from 1.8 at the base to about 3.5 at the top.
      float height = 44.0F;
      float flicker = 0.55F + 0.45F * (float)Math.sin(waveTime * 2.3);

      for (int i = 0; i < segments; i++) {
         float y1 = y + (float)i * (height / (float)segments);
         float y2 = y + (float)(i + 1) * (height / (float)segments);
         float fade = 1.0F - (float)i / (float)segments;
         int beamColor = withAlpha(color, (int)(190.0F * fade * fade * flicker));
         addLineVertices(matrix, consumer, centerX, y1, centerZ, centerX, y2, centerZ, beamColor, 3.6F - fade * 1.8F);
      }
   }
}
