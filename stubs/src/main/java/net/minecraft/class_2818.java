// Stand-in for Minecraft's WorldChunk (class_2818): the host game is not available here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2818 {
    private final class_1937 world;
    private final class_1923 pos;
    private final class_2826[] sections;
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();

    public class_2818(class_1937 world, class_1923 pos) {
        this.world = world;
        this.pos = pos;
        this.sections = new class_2826[world.method_31605() >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new class_2826();
    }

    public class_1923 method_12004() { return pos; }
    public class_2826[] method_12006() { return sections; }
    public int method_31607() { return world.method_31607(); }
    public Map<class_2338, class_2586> method_12214() { return blockEntities; }
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public class_2680 method_8320(class_2338 pos) {
        int i = (pos.method_10264() - method_31607()) >> 4;
        if (i < 0 || i >= sections.length) return class_2246.field_10124.method_9564();
        return sections[i].method_12254(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
    }

    /**
     * Sets a state and returns the previous one, or null when the position is outside the
     * build height. A block with a block entity gets a new one; a block without loses it.
     */
    public class_2680 setBlockState(class_2338 pos, class_2680 state) {
        int i = (pos.method_10264() - method_31607()) >> 4;
        if (i < 0 || i >= sections.length) return null;
        class_2680 old = sections[i].method_12256(pos.method_10263() & 15, pos.method_10264() & 15,
                pos.method_10260() & 15, state);
        class_2338 key = pos.method_10062();
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(key);
            class_2591<?> type = class_2591.forState(state);
            if (type != null) blockEntities.put(key, type.method_11032(key, state));
        } else {
            class_2586 entity = blockEntities.get(key);
            if (entity != null) entity.method_31664(state);
        }
        return old;
    }
}
