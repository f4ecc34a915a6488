// Stand-in for Minecraft's CharInput (class_11905): the host game is not available here.
package net.minecraft;

/** A typed character (a Unicode code point) with its modifier bits. */
public record class_11905(int codepoint, int modifiers) {
    public boolean method_74227() {
        return Character.isValidCodePoint(codepoint) && !Character.isISOControl(codepoint);
    }

    public String method_74226() {
        return Character.toString(codepoint);
    }
}
