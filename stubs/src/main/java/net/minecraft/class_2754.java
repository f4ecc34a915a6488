// Stand-in for Minecraft's EnumProperty (class_2754): the host game is not available here.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public final class class_2754<E extends Enum<E>> extends class_2769<E> {
    private final List<E> values;

    private class_2754(String name, Class<E> type, List<E> values) {
        super(name, type);
        this.values = List.copyOf(values);
    }

    public static <E extends Enum<E>> class_2754<E> method_11850(String name, Class<E> type) {
        return new class_2754<>(name, type, Arrays.asList(type.getEnumConstants()));
    }

    @Override public List<E> method_11898() { return values; }
}
