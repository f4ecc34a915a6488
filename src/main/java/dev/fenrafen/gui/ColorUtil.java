/*
 * Converts packed colour ints to hue, saturation and brightness in the 0 to 1 range and back,
 * using the standard HSV sector formulas.
 */
package dev.fenrafen.gui;

public final class ColorUtil {
    private ColorUtil() {
    }

    public static float hueOf(int color) {
        // Only the low 24 bits are read; alpha does not affect any of the three getters.
        float red = ((color >>> 16) & 255) / 255.0f;
        float green = ((color >>> 8) & 255) / 255.0f;
        float blue = (color & 255) / 255.0f;
        float max = Math.max(red, Math.max(green, blue));
        float delta = max - Math.min(red, Math.min(green, blue));
        // Grays, where all channels are equal, get hue 0.
        if (delta == 0) return 0;
        // For the red sector % 6 can be negative, e.g. (1, 0, 0.5) gives -0.5. The return wraps it:
        // -0.5/6 + 1 = 0.917.
        float hue = max == red ? ((green - blue) / delta) % 6
                : max == green ? ((blue - red) / delta) + 2
                : ((red - green) / delta) + 4;
        // Worked example: pure green (0, 1, 0) takes the green branch, (0 - 0) / 1 + 2 = 2, then
        // (2 / 6 + 1) % 1 = 0.333.
        return ((hue / 6) + 1) % 1;
    }

    public static float saturationOf(int color) {
        int red = (color >>> 16) & 255;
        int green = (color >>> 8) & 255;
        int blue = color & 255;
        int max = Math.max(red, Math.max(green, blue));
        // Black returns 0 rather than dividing by zero; for (255, 128, 0) the result is (255 - 0)
        // / 255 = 1.
        return max == 0 ? 0 : (float) (max - Math.min(red, Math.min(green, blue))) / max;
    }

    public static float brightnessOf(int color) {
        return Math.max(Math.max((color >>> 16) & 255, (color >>> 8) & 255), color & 255) / 255.0f;
    }

    public static int fromHsv(float hue, float saturation, float value, int alpha) {
        // Wraps any hue into [0, 1): -0.25 becomes (-0.25 + 1) % 1 = 0.75, and 1.0 becomes 0.
        hue = ((hue % 1) + 1) % 1;
        saturation = Math.clamp(saturation, 0, 1);
        value = Math.clamp(value, 0, 1);
        float scaledHue = hue * 6;
        float chroma = value * saturation;
        float second = chroma * (1 - Math.abs((scaledHue % 2) - 1));
        float match = value - chroma;
        float red, green, blue;
        // scaledHue is in [0, 6), so the cast gives 0 to 5 and default covers sector 5.
        switch ((int) scaledHue) {
            case 0 -> {
                red = chroma;
                green = second;
                blue = 0;
            }
            case 1 -> {
                red = second;
                green = chroma;
                blue = 0;
            }
            case 2 -> {
                red = 0;
                green = chroma;
                blue = second;
            }
            case 3 -> {
                red = 0;
                green = second;
                blue = chroma;
            }
            case 4 -> {
                red = second;
                green = 0;
                blue = chroma;
            }
            default -> {
                red = chroma;
                green = 0;
                blue = second;
            }
        }
        // Alpha is clamped and each channel rounded; fromHsv(0, 1, 1, 255) gives chroma 1, second
        // 0, match 0 and thus 0xFFFF0000.
        return Math.clamp(alpha, 0, 255) << 24
                | Math.round((red + match) * 255) << 16
                | Math.round((green + match) * 255) << 8
                | Math.round((blue + match) * 255);
    }
}
