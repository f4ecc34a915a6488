// Stand-in for Minecraft's TextRenderer (class_327): the host game is not available here.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/** An AWT font sized so a line is 9 GUI pixels tall; widths are measured with the same font DrawContext draws with. */
public class class_327 {
    static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    public final int field_2000 = 9; // fontHeight
    final Font font;
    final float ascent;

    public class_327() {
        Font base = new Font(Font.SANS_SERIF, Font.PLAIN, 100);
        LineMetrics m = base.getLineMetrics("Hg", FRC);
        font = base.deriveFont(100F * field_2000 / (m.getAscent() + m.getDescent()));
        ascent = font.getLineMetrics("Hg", FRC).getAscent();
    }

    public int method_1727(String text) {
        if (text == null || text.isEmpty()) return 0;
        return (int) Math.ceil(font.getStringBounds(text, FRC).getWidth());
    }
}
