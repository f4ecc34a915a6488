// Stand-in for Minecraft's MutableText (class_5250): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Literal text and the texts appended to it. */
public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) { this.literal = literal; }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27693(String string) { return method_10852(class_2561.method_43470(string)); }
    public List<class_2561> method_10855() { return siblings; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal);
        for (class_2561 t : siblings) sb.append(t.getString());
        return sb.toString();
    }
    @Override public boolean equals(Object o) { return o instanceof class_5250 t && t.getString().equals(getString()); }
    @Override public int hashCode() { return getString().hashCode(); }
    @Override public String toString() { return "literal{" + getString() + "}"; }
}
