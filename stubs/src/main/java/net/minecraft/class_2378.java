// Stand-in for Minecraft's Registry (class_2378): the host game is not available here.
package net.minecraft;

/** Iterates its entries in registration order. */
public interface class_2378<T> extends Iterable<T> {
    T method_63535(class_2960 id);
    class_2960 method_10221(T value);
    boolean method_10250(class_2960 id);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_7923.Simple<V>) registry).add(id, entry);
        return entry;
    }
}
