// Stand-in for Minecraft's ClientWorld (class_638): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final class_631 chunkManager = new class_631(this);

    public class_638() {
    }

    public class_631 method_2935() { return chunkManager; }

    @Override
    public class_2818 loadChunk(int x, int z) { return chunkManager.loadChunk(x, z); }

    /** A block update from the server. */
    public void method_41928(class_2338 pos, class_2680 state, int flags) {
        method_8652(pos, state, flags);
    }

    public void method_53875(class_1297 entity) {
        entities.removeIf(class_1297::method_31481);
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Entities not removed, in the order they were added. */
    public Iterable<class_1297> method_18112() {
        return entities.stream().filter(e -> !e.method_31481()).toList();
    }

    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_742 p && !e.method_31481()) players.add(p);
        return players;
    }
}
