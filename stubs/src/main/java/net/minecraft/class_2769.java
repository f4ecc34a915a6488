// Stand-in for Minecraft's Property (class_2769): the host game is not available here.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) { this.name = name; this.type = type; }

    public String method_11899() { return name; }
    public Class<T> method_11902() { return type; }
    public abstract List<T> method_11898();

    @Override public boolean equals(Object o) {
        return o instanceof class_2769<?> p && p.name.equals(name) && p.type == type && p.method_11898().equals(method_11898());
    }
    @Override public int hashCode() { return 31 * name.hashCode() + type.hashCode(); }
    /**
     * Prints e.g. age[0, 1]; the game labels name, class and values instead.
     */
    @Override public String toString() { return name + method_11898(); }
}
