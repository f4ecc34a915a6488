// Stand-in for Minecraft's BlockState (class_2680): the host game is not available here.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A block with one value for each of its properties. Immutable; equal when block and values are. */
public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public class_2248 method_26204() { return block; }
    public boolean method_27852(class_2248 other) { return block == other; }
    /**
     * True only for the block in field_10124; Minecraft's check also counts cave air and void air
     * as air.
     */
    public boolean method_26215() { return block == class_2246.field_10124; }
    public boolean method_45474() { return block.replaceable; }
    public boolean method_31709() { return block.blockEntity; }
    public boolean method_26164(class_6862<class_2248> tag) { return block.tags.contains(tag); }
    public class_3610 method_26227() { return block.fluid; }

    public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.method_11902().cast(value);
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.method_11898().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        if (values.get(property).equals(value)) return this;
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // Makes a new instance on each change, where Minecraft returns a shared precomputed state,
        // so equal states here may be distinct objects and need equals rather than ==.
        return new class_2680(block, changed);
    }

    @Override public boolean equals(Object o) { return o instanceof class_2680 s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return 31 * System.identityHashCode(block) + values.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        if (!values.isEmpty()) {
            sb.append('[');
            values.forEach((p, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(p.method_11899()).append('=').append(v));
            sb.append(']');
        }
        return sb.toString();
    }
}
