/*
 * Draws animated world-space marks for a list of areas given in chunk coordinates, skipping any
 * area more than 256 blocks from the camera horizontally. render is the entry point: it checks the
 * camera state and render context, takes one time sample so every pass animates in step, and then
 * draws four passes in order: translucent halos, the line shapes in a depth-tested layer, the same
 * shapes again in a layer without depth test, and finally the text labels. All positions are
 * computed relative to the camera, and every line piece goes through addLineVertices. The finder
 * supplies the height, colour and opacity.
 */
package dev.fenrafen.module.world;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

final class SusChunkOverlay {
   /**
    * Number of straight pieces used to approximate a circle, shared by the filled disc and the
    * outline.
    */
   private static final int RING_SEGMENTS = 32;

   /** The height every mark draws at: the Marker Y setting, whatever the terrain. */
   static double markerY(SusChunkAreas.Area area, SusChunkFinder finder) {
      return finder.markerY.get();
   }

   /**
    * Draws nothing when the list is empty, when the camera state or its position is null, when the
    * camera-state flag is false, or when the matrices, consumers or command queue are missing.
    */
   void render(WorldRenderContext context, List<SusChunkAreas.Area> highlights, SusChunkFinder finder) {
      if (!highlights.isEmpty()) {
         class_12075 cameraState = context.worldState().field_63082;
         if (cameraState != null && cameraState.field_63079 && cameraState.field_63078 != null) {
            if (context.matrices() != null && context.consumers() != null && context.commandQueue() != null) {
               // One time in seconds for all passes, so halos, outlines and markers stay in phase;
               // each area then adds its list index to the phase.
               double waveTime = System.nanoTime() * 1.0E-9;
               this.renderPulseHalos(context, highlights, finder, cameraState, waveTime);
               // The same shapes are drawn twice. This layer tests depth, so the lines show at
               // their true depth, and the next layer has no depth test, so they also show through
               // terrain.
               this.renderLayerBoxes(context, highlights, finder, cameraState, SusChunkRenderLayers.NO_FOG_LINES, waveTime);
               this.renderLayerBoxes(context, highlights, finder, cameraState, SusChunkRenderLayers.THROUGH_WALL_LINES, waveTime);
               this.renderLabels(context, highlights, finder, cameraState);
            }
         }
      }
   }

   private void renderPulseHalos(
      WorldRenderContext context,
      List<SusChunkAreas.Area> highlights,
      SusChunkFinder finder,
      class_12075 cameraState,
      double waveTime
   ) {
      class_243 cameraPos = cameraState.field_63078;
      class_4587.class_4665 matrix = context.matrices().method_23760();
      class_4588 fillConsumer = context.consumers().method_73477(class_12249.method_76019());
      // The finder has already capped the list at the areas shown.
      for (int i = 0; i < highlights.size(); i++) {
         SusChunkAreas.Area box = highlights.get(i);
         if (isNearby(box, cameraPos)) {
            int[] b = boundsOf(box);
            float[] center = centerOf(b, cameraPos);
            // Sits 0.045 above the marker height, below the 0.07 used for the outlines, so the fill
            // stays underneath them.
            float y = (float)(markerY(box, finder) + 0.045 - cameraPos.field_1351);
            // Pulse runs from 0 to 1 with a period of 2π/2.2, about 2.86 s, and adding i shifts
            // each area by one radian.
            double pulse = 0.5 + 0.5 * Math.sin(waveTime * 2.2 + i);
            // Scales the overlay opacity by 0.85 to 1.15, e.g. 200 gives 170 to 230; the clamp keeps
            // it in 1..255.
            int alpha = (int)(finder.overlayAlpha.get().intValue() * (0.85 + 0.3 * pulse));
            alpha = Math.clamp(alpha, 1, 255);
            // withAlpha keeps the lower of this value and the mark colour's own alpha, so a
            // translucent mark colour also caps the halo.
            int halo = withAlpha(finder.markColor(), alpha);
            drawFilledCircle(matrix, fillConsumer, center[0], center[1], center[2], y, halo);
         }
      }
   }

   private void renderLayerBoxes(
      WorldRenderContext context,
      List<SusChunkAreas.Area> highlights,
      SusChunkFinder finder,
      class_12075 cameraState,
      class_1921 layer,
      double waveTime
   ) {
      class_243 cameraPos = cameraState.field_63078;
      class_4587.class_4665 matrix = context.matrices().method_23760();
      class_4588 lineConsumer = context.consumers().method_73477(layer);
      for (int i = 0; i < highlights.size(); i++) {
         SusChunkAreas.Area box = highlights.get(i);
         if (isNearby(box, cameraPos)) {
            int[] b = boundsOf(box);
            float[] center = centerOf(b, cameraPos);
            float cx = center[0];
            float cz = center[1];
            float r = center[2];
            // Each shape below adds a small offset of its own to this height, from 0.008 to 0.05,
            // so the stacked shapes sit at slightly different heights.
            float y = (float)(markerY(box, finder) + 0.07 - cameraPos.field_1351);
            float pulse = 0.5F + 0.5F * (float)Math.sin(waveTime * 2.2 + i);
            float flicker = 0.8F + 0.3F * (float)Math.sin(waveTime * 3.1 + i * 1.7);
            int base = finder.markColor();
            // The outer ring alpha swings between 205 and 255 and the inner one between 95 and
            // 140, each capped by the mark colour's alpha.
            int ring = withAlpha(base, (int)(205.0F + 50.0F * pulse));
            int innerRing = withAlpha(base, (int)(95.0F + 45.0F * pulse));

            drawCircleOutline(matrix, lineConsumer, cx, cz, r, y, ring, 6.0F);
            // The inner circle is drawn at 82% of the radius and the dashed ring at 112%.
            drawCircleOutline(matrix, lineConsumer, cx, cz, r * 0.82F, y + 0.012F, innerRing, 3.2F);
            drawSegmentedRing(matrix, lineConsumer, cx, cz, r * 1.12F, y + 0.01F, waveTime, ring, 4.2F);
            drawOrbitDot(matrix, lineConsumer, cx, cz, r, y + 0.008F, waveTime, base, 0);
            drawOrbitDot(matrix, lineConsumer, cx, cz, r, y + 0.008F, waveTime, base, 1);
            drawStarburst(matrix, lineConsumer, cx, cz, r, y + 0.02F, ring, flicker);
            drawFadingRing(matrix, lineConsumer, cx, cz, r, y + 0.035F, waveTime, ring, innerRing);

            // The marker and beam stand at the centre of the area's minimum-corner chunk, not at
            // the area centre. For example, minX 3 gives 3*16+8 = 56, minus the camera X.
            float tx = (float)(box.minX() * 16.0 + 8.0 - cameraPos.field_1352);
            float tz = (float)(box.minZ() * 16.0 + 8.0 - cameraPos.field_1350);
            drawPulseMarker(matrix, lineConsumer, tx, y + 0.045F, tz, waveTime, ring, innerRing);
            drawBeam(matrix, lineConsumer, tx, y + 0.05F, tz, waveTime, base);
         }
      }
   }

   /**
    * Returns {minX, minZ, maxX, maxZ} in chunk units, max inclusive.
    */
   private static int[] boundsOf(SusChunkAreas.Area box) {
      return new int[]{box.minX(), box.minZ(), box.maxX(), box.maxZ()};
   }

   /**
    * Each mark's score and reason, as a see-through label above its centre, scaled up with
    * distance so it stays readable.
    */
   private void renderLabels(WorldRenderContext context, List<SusChunkAreas.Area> highlights, SusChunkFinder finder, class_12075 cameraState) {
      class_243 cameraPos = cameraState.field_63078;
      class_4587 matrices = context.matrices();

      for (SusChunkAreas.Area box : highlights) {
         class_2561 label = box.label();
         if (isNearby(box, cameraPos) && label != null) {
            // Anchored at the same chunk centre as the marker, 1.5 blocks above the marker height.
            double x = box.minX() * 16.0 + 8.0 - cameraPos.field_1352;
            double y = markerY(box, finder) + 1.5 - cameraPos.field_1351;
            double z = box.minZ() * 16.0 + 8.0 - cameraPos.field_1350;
            double distanceSq = x * x + y * y + z * z;
            // Up to 12 blocks away the scale is 1, and beyond that it grows linearly, e.g. 48
            // blocks gives 4, so on-screen size stays roughly constant.
            float scale = (float)Math.max(1.0, Math.sqrt(distanceSq) / 12.0);
            // The translation and scale are applied only between this call and the one after the
            // label is queued, so they do not carry over to the next label.
            matrices.method_22903();
            matrices.method_46416((float)x, (float)y, (float)z);
            matrices.method_22905(scale, scale, scale);
            context.commandQueue().method_73482(matrices, class_243.field_1353, 0, label, true, 0xF000F0, distanceSq, cameraState);
            matrices.method_22909();
         }
      }
   }

   /**
    * Converts inclusive chunk bounds to camera-relative block edges, adding 1 to the max so the
    * far chunk is covered, and returns the centre x, the centre z and half the shorter side as
    * radius. Example with the camera at the origin: bounds {0,0,2,1} give x 0..48 and z 0..32, so
    * the centre is (24,16) and the radius is 16.
    */
   private static float[] centerOf(int[] bounds, class_243 c) {
      float cx = (float)(bounds[0] * 16.0 - c.field_1352);
      float cz = (float)(bounds[1] * 16.0 - c.field_1350);
      float ex = (float)((bounds[2] + 1) * 16.0 - c.field_1352);
      float ez = (float)((bounds[3] + 1) * 16.0 - c.field_1350);
      return new float[]{(cx + ex) / 2.0F, (cz + ez) / 2.0F, Math.min(ex - cx, ez - cz) / 2.0F};
   }

   // True when the box lies within 256 blocks of the camera horizontally.
   private static boolean isNearby(SusChunkAreas.Area box, class_243 cameraPos) {
      // Clamps the camera to the area's block rectangle to find its nearest point, which is the
      // camera itself when inside, and compares the squared distance to 256² so no square root is
      // needed.
      double minX = box.minX() * 16.0;
      double maxX = (box.maxX() + 1) * 16.0;
      double minZ = box.minZ() * 16.0;
      double maxZ = (box.maxZ() + 1) * 16.0;
      double nearestX = Math.clamp(cameraPos.field_1352, minX, maxX);
      double nearestZ = Math.clamp(cameraPos.field_1350, minZ, maxZ);
      double dx = nearestX - cameraPos.field_1352;
      double dz = nearestZ - cameraPos.field_1350;
      return dx * dx + dz * dz <= 256.0 * 256.0;
   }

   private static int withAlpha(int color, int alpha) {
      // Keeps the RGB and takes the lower of the two alphas. For example, colour 0x80FF0000 with
      // alpha 200 stays 0x80, and with alpha 50 it becomes 0x32FF0000.
      return (Math.min(color >>> 24, alpha) << 24) | (color & 0xFFFFFF);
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
      // Segments shorter than 0.001 are dropped, so normalising never divides by a near-zero
      // length.
      float length = (float)Math.sqrt(nx * nx + ny * ny + nz * nz);
      if (!(length < 0.001F)) {
         nx /= length;
         ny /= length;
         nz /= length;
         // The two vertices form one line, each carrying position, colour, the unit direction as
         // its normal, and the width.
         consumer.method_56824(matrix, x1, y1, z1).method_39415(color).method_22914(nx, ny, nz).method_75298(width);
         consumer.method_56824(matrix, x2, y2, z2).method_39415(color).method_22914(nx, ny, nz).method_75298(width);
      }
   }

   private static void drawFilledCircle(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float centerZ, float radius, float y, int color
   ) {
      // Each of the 32 slices emits the centre, two rim points and the second rim point again,
      // which is four vertices per slice, so each group of four covers one triangular wedge.
      for (int i = 0; i < RING_SEGMENTS; i++) {
         float a1 = (float)(Math.PI * 2 * i / RING_SEGMENTS);
         float a2 = (float)(Math.PI * 2 * (i + 1) / RING_SEGMENTS);
         float x1 = centerX + (float)Math.cos(a1) * radius;
         float z1 = centerZ + (float)Math.sin(a1) * radius;
         float x2 = centerX + (float)Math.cos(a2) * radius;
         float z2 = centerZ + (float)Math.sin(a2) * radius;
         consumer.method_56824(matrix, centerX, y, centerZ).method_39415(color);
         consumer.method_56824(matrix, x1, y, z1).method_39415(color);
         consumer.method_56824(matrix, x2, y, z2).method_39415(color);
         consumer.method_56824(matrix, x2, y, z2).method_39415(color);
      }
   }

   private static void drawCircleOutline(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float centerZ, float radius, float y, int color, float width
   ) {
      // The loop starts from angle 0 and runs through i = 32, so the last piece ends back at the
      // starting point and closes the circle.
      float prevX = centerX + radius;
      float prevZ = centerZ;

      for (int i = 1; i <= RING_SEGMENTS; i++) {
         float angle = (float)(Math.PI * 2 * i / RING_SEGMENTS);
         float nextX = centerX + (float)Math.cos(angle) * radius;
         float nextZ = centerZ + (float)Math.sin(angle) * radius;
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
      // Takes every other of 24 steps, which gives 12 dashes. Each dash spans 1.1 steps, or 16.5°,
      // leaving 13.5° gaps, and the whole ring turns at -0.5 rad/s.
      int segments = 24;
      float phase = (float)(waveTime * -0.5);

      for (int i = 0; i < segments; i += 2) {
         float a1 = phase + (float)(Math.PI * 2 * i / segments);
         float a2 = phase + (float)(Math.PI * 2 * (i + 1.1) / segments);
         addLineVertices(
            matrix,
            consumer,
            centerX + (float)Math.cos(a1) * radius,
            y,
            centerZ + (float)Math.sin(a1) * radius,
            centerX + (float)Math.cos(a2) * radius,
            y,
            centerZ + (float)Math.sin(a2) * radius,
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
      float phase = (float)(waveTime * 1.7);

      for (int i = 0; i < 4; i++) {
         float angle = phase - i * 0.24F;
         // The leading spoke uses the full ring colour. The three trailing spokes lag 0.24 rad
         // each, their end-colour alpha is scaled by 3/4, 1/2 and 1/4, and their widths shrink
         // from 4.0 to 3.3, 2.6 and 1.9.
         int color = i == 0 ? startColor : withAlpha(endColor, (int)((endColor >>> 24) * (1.0F - i / 4.0F)));
         addLineVertices(
            matrix,
            consumer,
            centerX,
            y,
            centerZ,
            centerX + (float)Math.cos(angle) * radius,
            y + i * 0.002F,
            centerZ + (float)Math.sin(angle) * radius,
            color,
            4.0F - i * 0.7F
         );
      }
   }

   private static void drawOrbitDot(
      class_4587.class_4665 matrix, class_4588 consumer, float centerX, float centerZ, float radius, float y, double waveTime, int color, int offset
   ) {
      // Progress repeats from 0 to 1 every 1/0.45, about 2.2 s, and offset 1 runs half a cycle
      // behind offset 0. Alpha is 170·(1−p)², e.g. 170 at 0 and 42 at 0.5, and the ring is skipped
      // once alpha falls to 1 or below near the end of a cycle.
      float progress = (float)((waveTime * 0.45 + offset * 0.5) % 1.0);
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
      // Flicker ranges from 0.5 to 1.1, so the rays reach 1.1 to 2.42 blocks beyond the rim.
      float rayLength = 2.2F * flicker;

      for (int i = 0; i < rays; i++) {
         float angle = (float)(Math.PI * 2 * i / rays);
         float cos = (float)Math.cos(angle);
         float sin = (float)Math.sin(angle);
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
      // The outer diamond's size swings between 3.1 and 4.5 while it turns at 1.8 rad/s. The inner
      // diamond is 1.9 and turns the other way at 2.6 rad/s, and the two 4.4-block crossing lines
      // sit just above both.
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

      // Places the four corners 90° apart from the rotation angle, then joins each corner to the
      // next, wrapping from the last back to the first.
      for (int i = 0; i < 4; i++) {
         float angle = rotation + (float)Math.PI / 2 * i;
         xs[i] = centerX + (float)Math.cos(angle) * size;
         zs[i] = centerZ + (float)Math.sin(angle) * size;
      }

      for (int i = 0; i < 4; i++) {
         int next = (i + 1) % 4;
         addLineVertices(matrix, consumer, xs[i], y, zs[i], xs[next], y, zs[next], color, width);
      }
   }

   private static void drawBeam(class_4587.class_4665 matrix, class_4588 consumer, float centerX, float y, float centerZ, double waveTime, int color) {
      int segments = 14;
      float height = 44.0F;
      // The beam is 14 pieces over 44 blocks, about 3.14 each. Fade drops from 1 to 1/14 going up,
      // and alpha is 190·fade²·flicker, with flicker between 0.1 and 1.0. Width goes from 1.8 at
      // the bottom to about 3.47 at the top.
      float flicker = 0.55F + 0.45F * (float)Math.sin(waveTime * 2.3);

      for (int i = 0; i < segments; i++) {
         float y1 = y + i * (height / segments);
         float y2 = y + (i + 1) * (height / segments);
         float fade = 1.0F - (float)i / segments;
         int beamColor = withAlpha(color, (int)(190.0F * fade * fade * flicker));
         addLineVertices(matrix, consumer, centerX, y1, centerZ, centerX, y2, centerZ, beamColor, 3.6F - fade * 1.8F);
      }
   }
}
