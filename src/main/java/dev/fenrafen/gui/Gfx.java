package dev.fenrafen.gui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Static draw state and primitives. A virtual point (x, y) lands at (ox + x * scale, oy + y * scale) in the
 * DrawContext's coordinates, and alpha multiplies everything drawn. Shapes are filled row by row on a grid finer
 * than a GUI pixel; a partly covered edge cell gets its coverage as alpha.
 */
public final class Gfx {
	public static float alpha = 1;
	public static boolean pixelFont;

	private static final float FINE = 2;
	private static final int ICON = 32;
	private static final int BANDS = 48;
	private static final Map<String, class_2960> ICONS = new HashMap<>();
	private static float originX, originY, scale = 1;

	private Gfx() {
	}

	public static void set(float ox, float oy, float s) {
		originX = ox;
		originY = oy;
		scale = s;
	}

	public static void reset() {
		alpha = 1;
		set(0, 0, 1);
	}

	/** Captures alpha, origin and scale; running the result puts them back. */
	static Runnable saveState() {
		float a = alpha, x = originX, y = originY, s = scale;
		return () -> {
			alpha = a;
			set(x, y, s);
		};
	}

	static float sx(float x) {
		return originX + x * scale;
	}

	static float sy(float y) {
		return originY + y * scale;
	}

	static float scale() {
		return scale;
	}

	/** The colour with Gfx.alpha applied. */
	static int faded(int argb) {
		return times(argb, Math.clamp(alpha, 0f, 1f));
	}

	private static int times(int argb, float f) {
		return Theme.alpha(argb, Math.round((argb >>> 24) * f));
	}

	public static void pushClip(class_332 c, float x, float y, float w, float h) {
		int x1 = Math.round(sx(x)), y1 = Math.round(sy(y));
		c.method_44379(x1, y1, Math.max(x1, Math.round(sx(x + w))), Math.max(y1, Math.round(sy(y + h))));
	}

	public static void popClip(class_332 c) {
		c.method_44380();
	}

	public static void round(class_332 c, float x, float y, float w, float h, float radius, int argb) {
		shape(c, x, y, w, h, radius, faded(argb), 0, 0, FINE);
	}

	/** A 1 px border in the border colour around the fill. */
	static void frame(class_332 c, float x, float y, float w, float h, float radius, int border, int fill) {
		shape(c, x, y, w, h, radius, faded(border), 1, faded(fill), FINE);
	}

	public static void circle(class_332 c, float cx, float cy, float r, int argb) {
		if (r > 0) shape(c, cx - r, cy - r, 2 * r, 2 * r, r, faded(argb), 0, 0, FINE);
	}

	/** Black layers, each spread wider and a little lower, alphaPerLayer each. */
	public static void shadow(class_332 c, float x, float y, float w, float h, float radius, int layers, float spread,
			int alphaPerLayer) {
		glow(c, x, y + spread * 0.5f, w, h, radius, layers, spread, Theme.alpha(0, alphaPerLayer));
	}

	public static void glow(class_332 c, float x, float y, float w, float h, float radius, int layers, float spread,
			int argb) {
		int color = faded(argb);
		for (int i = 1; i <= layers; i++) {
			float g = spread * i;
			shape(c, x - g, y - g, w + 2 * g, h + 2 * g, radius + g, color, 0, 0, 1);
		}
	}

	/** A soft disc on a coarse grid, for large faint glows. */
	static void softCircle(class_332 c, float cx, float cy, float r, int argb) {
		if (r > 0) shape(c, cx - r, cy - r, 2 * r, 2 * r, r, faded(argb), 0, 0, 0.5f);
	}

	/** Vertical gradient; fromTop puts the colour at the top, fading to transparent at the bottom. */
	public static void vFade(class_332 c, float x, float y, float w, float h, int argb, boolean fromTop) {
		gradient(c, x, y, w, h, faded(argb), true, fromTop ? 1 : 2);
	}

	/** Horizontal gradient; fromLeft puts the colour at the left, fading to transparent at the right. */
	public static void fade(class_332 c, float x, float y, float w, float h, int argb, boolean fromLeft) {
		gradient(c, x, y, w, h, faded(argb), false, fromLeft ? 1 : 2);
	}

	/** A horizontal strip, strongest in the middle and fading toward both ends. */
	public static void band(class_332 c, float x, float y, float w, float h, int argb) {
		gradient(c, x, y, w, h, faded(argb), false, 3);
	}

	public static void icon(class_332 c, String name, float cx, float cy, float size, int argb) {
		iconRotated(c, name, cx, cy, size, 0, argb);
	}

	public static void iconSmooth(class_332 c, String name, float cx, float cy, float size, int argb) {
		iconRotated(c, name, cx, cy, size, 0, argb);
	}

	/** The named icon, tinted and centred on (cx, cy), turned by radians. */
	public static void iconRotated(class_332 c, String name, float cx, float cy, float size, float radians, int argb) {
		int tint = faded(argb);
		if (size <= 0 || (tint >>> 24) == 0) return;
		class_2960 id = ICONS.computeIfAbsent(name,
				n -> class_2960.method_60655("fenrafen", "textures/gui/icons/" + n + ".png"));
		Matrix3x2fStack m = c.method_51448();
		m.pushMatrix();
		try {
			m.translate(sx(cx), sy(cy));
			if (radians != 0) m.rotate(radians);
			float k = size * scale / ICON;
			m.scale(k, k);
			c.method_25293(class_10799.field_56883, id, -ICON / 2, -ICON / 2, 0, 0, ICON, ICON, ICON, ICON, ICON, ICON,
					tint);
		}
		finally {
			m.popMatrix();
		}
	}

	/** The whole texture stretched over the rect. */
	public static void image(class_332 c, class_2960 tex, float x, float y, float w, float h, int texW, int texH,
			int tint) {
		int color = faded(tint);
		if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
		Matrix3x2fStack m = c.method_51448();
		m.pushMatrix();
		try {
			m.translate(sx(x), sy(y));
			m.scale(w * scale / texW, h * scale / texH);
			c.method_25293(class_10799.field_56883, tex, 0, 0, 0, 0, texW, texH, texW, texH, texW, texH, color);
		}
		finally {
			m.popMatrix();
		}
	}

	/** An item scaled to size pixels (16 is its own size); items cannot fade, so a mostly faded one is skipped. */
	public static void item(class_332 c, class_1799 stack, float x, float y, float size) {
		if (stack == null || alpha < 0.35f) return;
		Matrix3x2fStack m = c.method_51448();
		m.pushMatrix();
		try {
			m.translate(sx(x), sy(y));
			m.scale(size * scale / 16, size * scale / 16);
			c.method_51427(stack, 0, 0);
		}
		finally {
			m.popMatrix();
		}
	}

	/** The game's font, its top at y; size 10 is the font's own size. */
	public static void text(class_332 c, class_327 font, String s, float x, float y, int argb, float size) {
		drawText(c, font, s, sx(x), sy(y), scale * size / 10, faded(argb), false);
	}

	public static void textCentered(class_332 c, class_327 font, String s, float cx, float y, int argb, float size) {
		if (s == null) return;
		text(c, font, s, cx - font.method_1727(s) * size / 20, y, argb, size);
	}

	/** Text at DC position (x, y), scaled by k. Near-transparent text is skipped. */
	static void drawText(class_332 c, class_327 font, String s, float x, float y, float k, int argb, boolean shadow) {
		if (s == null || s.isEmpty() || (argb >>> 24) < 4 || k <= 0) return;
		Matrix3x2fStack m = c.method_51448();
		m.pushMatrix();
		try {
			m.translate(x, y);
			m.scale(k, k);
			c.method_51433(font, s, 0, 0, argb, shadow);
		}
		finally {
			m.popMatrix();
		}
	}

	/**
	 * A rounded rect given in virtual coordinates, filled on a grid of res cells per GUI pixel. With border > 0,
	 * the part more than border inside the edge takes the inner colour.
	 */
	private static void shape(class_332 c, float x, float y, float w, float h, float radius, int argb, float border,
			int inner, float res) {
		if (w <= 0 || h <= 0 || ((argb | inner) >>> 24) == 0) return;
		float k = scale * res;
		float x0 = sx(x) * res, y0 = sy(y) * res, x1 = x0 + w * k, y1 = y0 + h * k;
		float r = Math.clamp(radius * k, 0, Math.min(x1 - x0, y1 - y0) / 2);
		float b = border * k, ir = Math.max(0, r - b);
		int iy0 = Math.round(y0 + b), iy1 = Math.round(y1 - b);
		boolean hole = b > 0 && iy1 > iy0 && x1 - x0 > 2 * b;
		int mid0 = (int) Math.ceil(y0 + r), mid1 = (int) Math.floor(y1 - r);
		if (hole) {
			mid0 = Math.max(mid0, Math.round(y0 + b + ir));
			mid1 = Math.min(mid1, Math.round(y1 - b - ir));
		}
		Matrix3x2fStack m = c.method_51448();
		m.pushMatrix();
		try {
			m.scale(1 / res, 1 / res);
			int last = (int) Math.ceil(y1);
			for (int j = (int) Math.floor(y0); j < last; j++) {
				if (j == mid0 && mid1 > mid0) {
					row(c, j, mid1, x0, x1, 1, argb, hole ? Math.round(x0 + b) : 0, hole ? Math.round(x1 - b) : 0,
							inner);
					j = mid1 - 1;
					continue;
				}
				float top = Math.max(j, y0), bottom = Math.min(j + 1, y1);
				float yc = (top + bottom) / 2, inset = inset(yc, y0, y1, r);
				int hl = 0, hr = 0;
				if (hole && j >= iy0 && j < iy1) {
					float ii = inset(yc, y0 + b, y1 - b, ir);
					hl = Math.round(x0 + b + ii);
					hr = Math.round(x1 - b - ii);
				}
				row(c, j, j + 1, x0 + inset, x1 - inset, bottom - top, argb, hl, hr, inner);
			}
		}
		finally {
			m.popMatrix();
		}
	}

	/** How far a rounded rect's edge sits in from its side at height yc. */
	private static float inset(float yc, float top, float bottom, float r) {
		float dy = Math.max(0, Math.max(top + r - yc, yc - (bottom - r)));
		return dy >= r ? r : r - (float) Math.sqrt(r * r - dy * dy);
	}

	/** Cells [l, r) of rows [j0, j1), edge cells by coverage; cells [hl, hr) take the inner colour. */
	private static void row(class_332 c, int j0, int j1, float l, float r, float cov, int argb, int hl, int hr,
			int inner) {
		if (r <= l || cov <= 0) return;
		int fl = (int) Math.floor(l), cl = (int) Math.ceil(l), fr = (int) Math.floor(r);
		if (cl > fr) {
			fill(c, fl, j0, fl + 1, j1, times(argb, (r - l) * cov));
			return;
		}
		int edge = times(argb, cov);
		if (cl > l) fill(c, fl, j0, cl, j1, times(argb, (cl - l) * cov));
		if (r > fr) fill(c, fr, j0, fr + 1, j1, times(argb, (r - fr) * cov));
		if (hr > hl) {
			hl = Math.clamp(hl, cl, fr);
			hr = Math.clamp(hr, hl, fr);
			fill(c, cl, j0, hl, j1, edge);
			fill(c, hl, j0, hr, j1, times(inner, cov));
			fill(c, hr, j0, fr, j1, edge);
		}
		else fill(c, cl, j0, fr, j1, edge);
	}

	/** Bands along one axis of the rect; mode 1 fades out toward the end, 2 fades in, 3 peaks in the middle. */
	private static void gradient(class_332 c, float x, float y, float w, float h, int argb, boolean vertical, int mode) {
		if (w <= 0 || h <= 0 || (argb >>> 24) == 0) return;
		float x0 = sx(x) * FINE, y0 = sy(y) * FINE, x1 = x0 + w * scale * FINE, y1 = y0 + h * scale * FINE;
		int a0 = Math.round(vertical ? x0 : y0), a1 = Math.round(vertical ? x1 : y1);
		int s0 = Math.round(vertical ? y0 : x0), s1 = Math.round(vertical ? y1 : x1);
		if (a1 <= a0 || s1 <= s0) return;
		int n = Math.min(s1 - s0, BANDS);
		Matrix3x2fStack m = c.method_51448();
		m.pushMatrix();
		try {
			m.scale(1 / FINE, 1 / FINE);
			for (int i = 0; i < n; i++) {
				int b0 = s0 + (s1 - s0) * i / n, b1 = s0 + (s1 - s0) * (i + 1) / n;
				float t = (i + 0.5f) / n;
				float f = mode == 1 ? 1 - t : mode == 2 ? t : 1 - Math.abs(2 * t - 1);
				int color = times(argb, f);
				if (vertical) fill(c, a0, b0, a1, b1, color);
				else fill(c, b0, a0, b1, a1, color);
			}
		}
		finally {
			m.popMatrix();
		}
	}

	private static void fill(class_332 c, int x0, int y0, int x1, int y1, int argb) {
		if (x1 > x0 && y1 > y0 && (argb >>> 24) != 0) c.method_25294(x0, y0, x1, y1, argb);
	}
}
