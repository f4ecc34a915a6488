package dev.fenrafen.gui;

/** Colour arithmetic on ARGB ints. */
public final class Theme {
	private Theme() {
	}

	/** The colour with its alpha byte replaced by a, clamped to 0-255. */
	public static int alpha(int rgb, int a) {
		return Math.clamp(a, 0, 255) << 24 | (rgb & 0xFFFFFF);
	}

	/** Per-channel lerp from a to b, alpha included; t is clamped to [0, 1]. */
	public static int mix(int a, int b, float t) {
		t = Math.clamp(t, 0f, 1f);
		int out = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
			out |= Math.round(ca + (cb - ca) * t) << shift;
		}
		return out;
	}

	/** Moves each colour channel toward white by amt; the alpha stays. */
	public static int lighten(int argb, float amt) {
		return mix(argb, argb | 0xFFFFFF, amt);
	}
}
