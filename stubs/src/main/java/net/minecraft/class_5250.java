// Stand-in for Minecraft's MutableText (class_5250): the host game is not available here.
package net.minecraft;

/** Literal text. */
public class class_5250 implements class_2561 {
    private final String literal;

    class_5250(String literal) { this.literal = literal; }

    @Override public String getString() { return literal; }
    @Override public boolean equals(Object o) { return o instanceof class_5250 t && t.getString().equals(getString()); }
    @Override public int hashCode() { return getString().hashCode(); }
    @Override public String toString() { return "literal{" + getString() + "}"; }
}
