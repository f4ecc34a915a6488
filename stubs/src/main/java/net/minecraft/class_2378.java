// Stand-in for Minecraft's Registry (class_2378): the host game is not available here.
package net.minecraft;

import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** Iterates its entries in registration order. */
public interface class_2378<T> extends Iterable<T> {
    class_5321<? extends class_2378<T>> method_46765();
    T method_63535(class_2960 id);
    class_2960 method_10221(T value);
    boolean method_10250(class_2960 id);
    Set<class_2960> method_10235();
    int method_10206(T value);
    T method_10200(int rawId);

    default Stream<T> method_10220() { return StreamSupport.stream(spliterator(), false); }

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_7923.Simple<V>) registry).add(id, entry);
        return entry;
    }
    static <V, T extends V> T method_10226(class_2378<V> registry, String id, T entry) {
        return method_10230(registry, class_2960.method_60654(id), entry);
    }
}
