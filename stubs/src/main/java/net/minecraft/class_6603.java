// Stand-in for Minecraft's ChunkData (class_6603), the block-entity part of a chunk packet: the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_6603 {
    private record Entry(int localX, int y, int localZ, class_2591<?> type, class_2487 nbt) { }

    private final List<Entry> blockEntities = new ArrayList<>();

    public Consumer<class_6605> method_38587(int chunkX, int chunkZ) {
        return visitor -> {
            for (Entry e : blockEntities) {
                visitor.accept(new class_2338(chunkX * 16 + e.localX(), e.y(), chunkZ * 16 + e.localZ()), e.type(), e.nbt());
            }
        };
    }

    @FunctionalInterface
    public interface class_6605 {
        void accept(class_2338 pos, class_2591<?> type, class_2487 nbt);
    }
}
