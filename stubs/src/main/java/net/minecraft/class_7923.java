// Stand-in for Minecraft's Registries (class_7923): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new Simple<>("block", "air");
    public static final class_7922<class_1792> field_41178 = new Simple<>("item", "air");
    public static final class_7922<class_1299<?>> field_41177 = new Simple<>("entity_type", "pig");

    static {
        // Filling the registries: each constants class registers its entries when it loads (Blocks loads
        // Items once its blocks are in). The fields are only read, never dereferenced: one may still be null
        // while its class is loading on this thread.
        load(class_2246.field_10124, class_1299.field_6093);
    }

    static void load(Object... loaded) {}

    private class_7923() {}

    static final class Simple<T> implements class_7922<T> {
        private final class_5321<? extends class_2378<T>> key;
        private final class_2960 defaultId;
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new IdentityHashMap<>();
        private final List<T> byRawId = new ArrayList<>();

        Simple(String name, String defaultId) {
            key = class_5321.method_29180(class_2960.method_60656(name));
            this.defaultId = class_2960.method_60656(defaultId);
        }

        void add(class_2960 id, T entry) {
            if (byId.containsKey(id) || ids.containsKey(entry)) throw new IllegalStateException("Duplicate registration: " + id);
            byId.put(id, entry);
            ids.put(entry, id);
            byRawId.add(entry);
        }

        @Override public T method_63535(class_2960 id) { T v = id == null ? null : byId.get(id); return v != null ? v : byId.get(defaultId); }
        @Override public class_2960 method_10221(T value) { class_2960 id = ids.get(value); return id != null ? id : defaultId; }
        @Override public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
        @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byRawId).iterator(); }
        @Override public String toString() { return "Registry[" + key.method_29177() + " (" + byRawId.size() + ")]"; }
    }
}
