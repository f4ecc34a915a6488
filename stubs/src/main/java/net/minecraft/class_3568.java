// Stand-in for Minecraft's LightingProvider (class_3568): the host game is not available here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** One light layer per light type, each a map of section nibble arrays the host sets. */
public class class_3568 {
    private final Map<class_1944, Layer> layers = new HashMap<>();

    public class_3562 method_15562(class_1944 type) { return layer(type); }

    public Layer layer(class_1944 type) { return layers.computeIfAbsent(type, t -> new Layer()); }

    public static final class Layer implements class_3562 {
        private final Map<Long, class_2804> sections = new HashMap<>();

        @Override
        public class_2804 method_15544(class_4076 pos) {
            return sections.get(class_4076.method_18685(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        }

        @Override
        public int method_15543(class_2338 pos) {
            class_2804 data = sections.get(class_4076.method_18685(pos.method_10263() >> 4, pos.method_10264() >> 4,
                    pos.method_10260() >> 4));
            return data == null ? 0 : data.method_12139(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
        }

        /** Puts a section's array; null removes it. */
        public void setSection(int sectionX, int sectionY, int sectionZ, class_2804 data) {
            long key = class_4076.method_18685(sectionX, sectionY, sectionZ);
            if (data == null) sections.remove(key);
            else sections.put(key, data);
        }
    }
}
