// Stand-in for Minecraft's BlockEntityType (class_2591): the host game is not available here.
package net.minecraft;

import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

public final class class_2591<T extends class_2586> {
    public static final class_2591<class_2636> field_11889 =
            new class_2591<>("minecraft:mob_spawner", class_2636::new, Set.of(class_2246.field_10260));
    public static final class_2591<class_2595> field_11914 =
            new class_2591<>("minecraft:chest", class_2595::new, Set.of(class_2246.field_10034));
    /**
     * Only the spawner and chest types exist in this stub; Minecraft registers many more block
     * entity types.
     */
    private static final List<class_2591<?>> ALL = List.of(field_11889, field_11914);

    private final String id;
    private final BiFunction<class_2338, class_2680, T> factory;
    private final Set<class_2248> blocks;

    private class_2591(String id, BiFunction<class_2338, class_2680, T> factory, Set<class_2248> blocks) {
        this.id = id;
        this.factory = factory;
        this.blocks = blocks;
    }

    public T method_11032(class_2338 pos, class_2680 state) { return factory.apply(pos, state); }
    public boolean method_20526(class_2680 state) { return blocks.contains(state.method_26204()); }

    /** The block entity type a state's block carries, or null. */
    public static class_2591<?> forState(class_2680 state) {
        for (class_2591<?> type : ALL) if (type.method_20526(state)) return type;
        return null;
    }

    @Override public String toString() { return id; }
}
