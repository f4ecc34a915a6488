package dev.fenrafen.gui;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * The menus' text and rounded shapes, through Gfx's state. Text is the game's own font scaled to the size (10 is
 * the font's own size); Gfx.pixelFont draws it on whole pixels with the game's shadow.
 */
public final class StudioDraw {
	private StudioDraw() {
	}

	/** Text whose vertical centre is y. */
	public static void text(class_332 c, String s, float x, float y, int argb, float size) {
		class_327 font = font();
		float x1 = Gfx.sx(x), y1 = Gfx.sy(y - (font.field_2000 - 1) / 2f * size / 10);
		if (Gfx.pixelFont) {
			x1 = Math.round(x1);
			y1 = Math.round(y1);
		}
		Gfx.drawText(c, font, s, x1, y1, Gfx.scale() * size / 10, Gfx.faded(argb), Gfx.pixelFont);
	}

	/** The width of text at size, in virtual pixels. */
	public static float width(String s, float size) {
		return s == null ? 0 : font().method_1727(s) * size / 10;
	}

	public static void round(class_332 c, float x, float y, float w, float h, float radius, int argb) {
		Gfx.round(c, x, y, w, h, radius, argb);
	}

	public static void frame(class_332 c, float x, float y, float w, float h, float radius, int border, int fill) {
		Gfx.frame(c, x, y, w, h, radius, border, fill);
	}

	private static class_327 font() {
		return class_310.method_1551().field_1772;
	}
}
