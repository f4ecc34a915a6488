package dev.fenrafen.gui;

/** Colours on the picker's wheel: hue is the angle counter-clockwise from the right, saturation the distance from the centre. */
public final class ColorWheelMath {
	private ColorWheelMath() {
	}

	public static float hue(int argb) {
		return ColorUtil.hueOf(argb);
	}

	public static float saturation(int argb) {
		return ColorUtil.saturationOf(argb);
	}

	public static int fromHsva(float hue, float saturation, float value, int alpha) {
		return ColorUtil.fromHsv(hue, saturation, value, alpha);
	}
}
