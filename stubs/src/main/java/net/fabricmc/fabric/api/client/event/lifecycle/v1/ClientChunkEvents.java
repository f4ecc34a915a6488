// Stand-in for Fabric API's ClientChunkEvents: fired by the host when the client loads or unloads a chunk.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2818;
import net.minecraft.class_638;

public final class ClientChunkEvents {
    private ClientChunkEvents() { }

    public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(Load.class,
            listeners -> (world, chunk) -> { for (Load l : listeners) l.onChunkLoad(world, chunk); });
    public static final Event<Unload> CHUNK_UNLOAD = EventFactory.createArrayBacked(Unload.class,
            listeners -> (world, chunk) -> { for (Unload l : listeners) l.onChunkUnload(world, chunk); });

    @FunctionalInterface
    public interface Load { void onChunkLoad(class_638 world, class_2818 chunk); }

    @FunctionalInterface
    public interface Unload { void onChunkUnload(class_638 world, class_2818 chunk); }
}
