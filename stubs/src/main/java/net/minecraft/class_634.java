// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** Records what the client sends; applies received chunk and light packets to its world. */
public class class_634 {
    public class_638 world;
    public final List<class_2596<?>> sent = new ArrayList<>();

    public class_634(class_638 world) {
        this.world = world;
    }

    /**
     * This stub only records the packet, while Minecraft's handler sends it over the connection.
     */
    public void method_52787(class_2596<?> packet) {
        sent.add(packet);
    }

    public void method_11128(class_2672 packet) {
        if (world == null) return;
        world.loadChunk(packet.method_11523(), packet.method_11524());
        applyLight(packet.method_11523(), packet.method_11524(), packet.method_38599());
    }

    /**
     * The body is empty in this stub, while the game's handler applies the block entity update.
     */
    public void method_11094(class_2622 packet) {
    }

    public void method_11143(class_2676 packet) {
        if (world != null) applyLight(packet.method_11558(), packet.method_11554(), packet.method_38600());
    }

    private void applyLight(int chunkX, int chunkZ, class_6606 data) {
        if (data == null) return;
        // Only block light is applied; sky light is never set in this stub.
        class_3568.Layer layer = world.method_2935().method_12130().layer(class_1944.field_9282);
        int bottom = world.method_32891() - 1;
        BitSet inited = data.method_38608();
        int index = 0;
        for (int bit = inited.nextSetBit(0); bit >= 0; bit = inited.nextSetBit(bit + 1)) {
            byte[] nibbles = index < data.method_38610().size() ? data.method_38610().get(index) : null;
            index++;
            if (nibbles != null && nibbles.length == 2048) layer.setSection(chunkX, bottom + bit, chunkZ, new class_2804(nibbles.clone()));
        }
        BitSet uninited = data.method_38609();
        for (int bit = uninited.nextSetBit(0); bit >= 0; bit = uninited.nextSetBit(bit + 1)) {
            layer.setSection(chunkX, bottom + bit, chunkZ, new class_2804());
        }
    }
}
