// Stand-in for Minecraft's DrawContext (class_332): the host game is not available here.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import javax.imageio.ImageIO;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Paints into an ARGB image (headless AWT) at a fixed number of image pixels per GUI pixel.
 * Every draw goes through the matrix stack (the transformed axis-aligned bounds for fills and
 * textures, the full transform for text) and the current scissor. Drawn strings are kept.
 */
public class class_332 {
    private static final int MISSING = 0xFFF800F8;

    public final List<String> drawnText = new ArrayList<>();
    private final class_310 client;
    private final int width;
    private final int height;
    private final float scale;
    private final BufferedImage image;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(64);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(class_310 client, int scaledWidth, int scaledHeight) {
        this(client, scaledWidth, scaledHeight, 1F);
    }

    public class_332(class_310 client, int scaledWidth, int scaledHeight, float scale) {
        this.client = client;
        this.width = scaledWidth;
        this.height = scaledHeight;
        this.scale = scale;
        this.image = new BufferedImage(Math.max(1, Math.round(scaledWidth * scale)),
                Math.max(1, Math.round(scaledHeight * scale)), BufferedImage.TYPE_INT_ARGB);
    }

    public class_332(int scaledWidth, int scaledHeight) {
        this(class_310.method_1551(), scaledWidth, scaledHeight);
    }

    public void savePng(Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        ImageIO.write(image, "png", file.toFile());
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /**
     * Does nothing in this stub. The game's DrawContext records the requested cursor so the window
     * can show it.
     */
    public void method_74037(class_11875 cursor) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = bounds(x1, y1, x2, y2);
        Rectangle top = scissors.peek();
        if (top != null) {
            r = r.intersection(top);
            if (r.isEmpty()) r = new Rectangle(r.x, r.y, 0, 0);
        }
        scissors.push(r);
    }

    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /**
     * Draws paint the image at once, so a later draw always covers an earlier one. The game's
     * DrawContext collects draws and orders them by layer before rendering.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        if ((argb >>> 24) == 0) return;
        // Under a rotating matrix, this fills the axis-aligned box around the transformed corners,
        // not the rotated quad the game would draw. Textures are handled the same way.
        Rectangle r = clip(bounds(x1, y1, x2, y2));
        for (int py = r.y; py < r.y + r.height; py++) {
            for (int px = r.x; px < r.x + r.width; px++) blend(px, py, argb);
        }
    }

    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        if (text == null || (argb >>> 24) == 0) return;
        drawnText.add(text);
        if (shadow) paintText(font, text, x + 1, y + 1, (argb & 0xFF000000) | ((argb >> 2) & 0x3F3F3F));
        paintText(font, text, x, y, argb);
    }

    /** The item's texture (textures/item/<path>.png) if one exists, else a 16x16 square tinted from its id. */
    public void method_51427(class_1799 stack, int x, int y) {
        // The game renders the item's model. This stub draws at most the flat item texture, with
        // no model, count or bar.
        if (stack == null || stack.method_7960()) return;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        class_2960 tex = class_2960.method_60655(id.method_12836(), "textures/item/" + id.method_12832() + ".png");
        if (texture(tex) != null) {
            method_25293(class_10799.field_56883, tex, x, y, 0, 0, 16, 16, 16, 16, 16, 16, -1);
            return;
        }
        int rgb = id.hashCode() & 0xFFFFFF;
        method_25294(x, y, x + 16, y + 16, 0xFF000000 | rgb | 0x404040);
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | ((rgb >> 1) & 0x7F7F7F) | 0x202020);
    }

    /** Draws the region (u, v, regionW, regionH) of a texW x texH texture into (x, y, w, h), times the tint. */
    public void method_25293(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v,
            int w, int h, int regionW, int regionH, int texW, int texH, int tint) {
        if (w <= 0 || h <= 0 || (tint >>> 24) == 0) return;
        BufferedImage tex = texture(id);
        Rectangle dest = bounds(x, y, x + w, y + h);
        Rectangle r = clip(dest);
        for (int py = r.y; py < r.y + r.height; py++) {
            for (int px = r.x; px < r.x + r.width; px++) {
                // A texture that is not loaded fills its area with one solid colour here. The game
                // uses its checkered missing texture.
                int c = MISSING;
                if (tex != null) {
                    float fu = (u + regionW * (px - dest.x + 0.5F) / dest.width) / texW;
                    float fv = (v + regionH * (py - dest.y + 0.5F) / dest.height) / texH;
                    int sx = Math.clamp((long) Math.floor(fu * tex.getWidth()), 0, tex.getWidth() - 1);
                    int sy = Math.clamp((long) Math.floor(fv * tex.getHeight()), 0, tex.getHeight() - 1);
                    c = tex.getRGB(sx, sy);
                }
                blend(px, py, multiply(c, tint));
            }
        }
    }

    private BufferedImage texture(class_2960 id) {
        class_310 c = client != null ? client : class_310.method_1551();
        if (c == null || c.method_1531() == null) return null;
        return c.method_1531().method_4619(id) instanceof class_1043 t ? t.uploaded() : null;
    }

    private void paintText(class_327 font, String text, int x, int y, int argb) {
        Matrix3x2f m = matrices;
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            Rectangle s = scissors.peek();
            if (s != null) g.setClip(s);
            g.setTransform(new AffineTransform(m.m00() * scale, m.m01() * scale, m.m10() * scale, m.m11() * scale,
                    m.m20() * scale, m.m21() * scale));
            // An AWT font stands in for the game's glyphs, so shapes and widths differ from what
            // the game draws.
            g.setFont(font.font);
            g.setColor(new Color(argb, true));
            g.drawString(text, (float) x, y + font.ascent);
        } finally {
            g.dispose();
        }
    }

    /** The image-pixel rectangle covered by the GUI rectangle's transformed corners. */
    private Rectangle bounds(float x1, float y1, float x2, float y2) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        Vector2f p = new Vector2f();
        for (int i = 0; i < 4; i++) {
            matrices.transformPosition((i & 1) == 0 ? x1 : x2, (i & 2) == 0 ? y1 : y2, p);
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        int left = Math.round(minX * scale), top = Math.round(minY * scale);
        return new Rectangle(left, top, Math.round(maxX * scale) - left, Math.round(maxY * scale) - top);
    }

    private Rectangle clip(Rectangle r) {
        Rectangle out = r.intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        Rectangle s = scissors.peek();
        if (s != null) out = out.intersection(s);
        return out.isEmpty() ? new Rectangle() : out;
    }

    private static int multiply(int argb, int tint) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            out |= (((argb >>> shift) & 0xFF) * ((tint >>> shift) & 0xFF) / 255) << shift;
        }
        return out;
    }

    /** Source-over blending of non-premultiplied ARGB. */
    private void blend(int x, int y, int argb) {
        int sa = argb >>> 24;
        if (sa == 0) return;
        int dst = image.getRGB(x, y);
        int da = dst >>> 24;
        if (sa == 255 || da == 0) {
            image.setRGB(x, y, argb);
            return;
        }
        int outA = sa * 255 + da * (255 - sa);
        int out = (outA / 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int sc = (argb >>> shift) & 0xFF, dc = (dst >>> shift) & 0xFF;
            out |= ((sc * sa * 255 + dc * da * (255 - sa)) / outA) << shift;
        }
        image.setRGB(x, y, out);
    }
}
