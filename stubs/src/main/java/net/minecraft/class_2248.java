// Stand-in for Minecraft's Block (class_2248): the host game is not available here.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Compared by identity. Its id and name come from the block registry. */
public class class_2248 implements class_1935 {
    private final Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private class_2680 defaultState;
    boolean blockEntity, replaceable;
    class_3610 fluid = class_3610.EMPTY;
    final Set<class_6862<class_2248>> tags = new HashSet<>();
    class_1792 item;

    public class_2248() {}

    <T extends Comparable<T>> class_2248 property(class_2769<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
        return this;
    }
    class_2248 blockEntity() { blockEntity = true; return this; }
    class_2248 replaceable() { replaceable = true; return this; }
    class_2248 fluid(class_3610 fluid) { this.fluid = fluid; return replaceable(); }

    public class_2680 method_9564() {
        if (defaultState == null) defaultState = new class_2680(this, defaults);
        return defaultState;
    }

    @Override public class_1792 method_8389() {
        class_1792 air = class_1802.field_8162;
        return item != null ? item : air;
    }

    /** "minecraft:respawn_anchor" reads "Respawn Anchor". */
    public class_5250 method_9518() {
        // Builds a literal text from the registry path, title-casing each word; Minecraft instead
        // returns a translatable text keyed by the block's translation key.
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41175.method_10221(this).method_12832().split("_")) {
            if (word.isEmpty()) continue;
            if (!name.isEmpty()) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    @Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
