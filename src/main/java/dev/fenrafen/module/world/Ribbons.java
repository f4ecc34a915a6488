package dev.fenrafen.module.world;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

/**
 * Thick lines for a quads layer: each segment is one flat quad turned toward the camera.
 * Coordinates are camera-relative, so the camera sits at the origin.
 */
final class Ribbons {
    /** Blocks covered by one unit of width at one block's distance: about a pixel on a common screen. */
    private static final float PIXEL = 0.0013F;

    private Ribbons() {
    }

    /** A segment {@code width} units wide; both ends keep that width on screen at any distance. */
    static void line(class_4587.class_4665 m, class_4588 out, float x0, float y0, float z0,
                     float x1, float y1, float z1, int argb, float width) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float dz = z1 - z0;
        if (dx * dx + dy * dy + dz * dz < 1e-10F) return;
        float mx = (x0 + x1) * 0.5F;
        float my = (y0 + y1) * 0.5F;
        float mz = (z0 + z1) * 0.5F;
        // the side direction lies across the segment and across the line of sight
        float sx = dy * mz - dz * my;
        float sy = dz * mx - dx * mz;
        float sz = dx * my - dy * mx;
        float len = (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
        if (len < 1e-6F) {
            // seen end-on: any direction across the segment will do
            sx = -dz;
            sy = 0F;
            sz = dx;
            len = (float) Math.sqrt(sx * sx + sz * sz);
            if (len < 1e-6F) {
                sx = 1F;
                sz = 0F;
                len = 1F;
            }
        }
        float scale = width * 0.5F * PIXEL / len;
        float h0 = scale * (float) Math.sqrt(x0 * x0 + y0 * y0 + z0 * z0);
        float h1 = scale * (float) Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1);
        out.method_56824(m, x0 - sx * h0, y0 - sy * h0, z0 - sz * h0).method_39415(argb);
        out.method_56824(m, x1 - sx * h1, y1 - sy * h1, z1 - sz * h1).method_39415(argb);
        out.method_56824(m, x1 + sx * h1, y1 + sy * h1, z1 + sz * h1).method_39415(argb);
        out.method_56824(m, x0 + sx * h0, y0 + sy * h0, z0 + sz * h0).method_39415(argb);
    }
}
