// Stand-in for Minecraft's NbtCompound (class_2487): the host game is not available here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** String and compound values only: what block-entity data sent to the client carries here. */
public class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void method_10582(String key, String value) { entries.put(key, value); }
    public class_2487 method_10566(String key, class_2487 value) { return entries.put(key, value) instanceof class_2487 old ? old : null; }

    public class_2487 method_68568(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }
    public String method_68564(String key, String fallback) { return entries.get(key) instanceof String s ? s : fallback; }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':')
                .append(v instanceof String s ? '"' + s + '"' : v));
        return sb.append('}').toString();
    }
}
