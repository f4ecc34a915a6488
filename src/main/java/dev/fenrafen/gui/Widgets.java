package dev.fenrafen.gui;

import net.minecraft.class_332;

/** Composite controls and ambient effects drawn with Gfx. */
public final class Widgets {
	private Widgets() {
	}

	/** A 42x24 switch; knob and fill run from 0 (off) to 1 (on). */
	public static void toggle(class_332 c, float x, float y, int accent, float knob, float fill, float hover) {
		int track = GuiMotion.blend(0xFF2A2233, accent, fill);
		track = GuiMotion.blend(track, Theme.lighten(track, 0.12f), hover);
		int edge = GuiMotion.blend(0xFF41304C, Theme.lighten(accent, 0.2f), fill);
		StudioDraw.frame(c, x, y, 42, 24, 12, edge, track);
		float kx = x + 12 + 18 * Math.clamp(knob, 0f, 1f);
		Gfx.circle(c, kx, y + 12.5f, 9, 0x30000000);
		Gfx.circle(c, kx, y + 12, 8 + 0.5f * hover, 0xFFFFFFFF);
	}

	/** A light band sweeping across the rect once every period seconds. */
	public static void shine(class_332 c, float x, float y, float w, float h, float period, float strength) {
		if (period <= 0 || w <= 0 || h <= 0) return;
		float sweep = Math.min(1.1f, period * 0.5f);
		float phase = (float) (seconds() % period);
		if (phase >= sweep) return;
		float bw = Math.max(24, h * 1.5f);
		float bx = x - bw + (w + bw) * GuiMotion.outCubic(phase / sweep);
		Gfx.pushClip(c, x, y, w, h);
		try {
			Gfx.band(c, bx, y, bw, h, Theme.alpha(0xFFFFFF, Math.round(strength)));
		}
		finally {
			Gfx.popClip(c);
		}
	}

	/** A faint glow drifting slowly inside the rect; seed sets its path. */
	public static void ambient(class_332 c, float x, float y, float w, float h, int argb, float seed) {
		if (w <= 0 || h <= 0) return;
		double t = seconds() * 0.25 + seed;
		float cx = x + w * (0.5f + 0.3f * (float) Math.sin(t * 0.7 + seed * 1.3));
		float cy = y + h * (0.5f + 0.3f * (float) Math.cos(t * 0.5 + seed * 2.1));
		float r = Math.min(w, h) * 0.45f;
		Gfx.pushClip(c, x, y, w, h);
		try {
			for (int i = 0; i < 3; i++)
				Gfx.softCircle(c, cx, cy, r * (1 - i * 0.3f), Theme.alpha(argb, 7));
		}
		finally {
			Gfx.popClip(c);
		}
	}

	/** A dot of radius 3 with a ring pulsing out of it. */
	public static void liveDot(class_332 c, float cx, float cy, int argb, float intensity) {
		float p = (float) (seconds() % 1.6 / 1.6);
		int a = Math.round((argb >>> 24) * 0.45f * (1 - p) * Math.clamp(intensity, 0f, 1f));
		Gfx.circle(c, cx, cy, 3 + 5 * p, Theme.alpha(argb, a));
		Gfx.circle(c, cx, cy, 3, argb);
	}

	private static double seconds() {
		return System.nanoTime() / 1e9;
	}
}
