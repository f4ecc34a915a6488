// Stand-in for Minecraft's ClientChunkManager (class_631): the host game is not available here.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;

/** The client world's loaded chunks; loading and unloading fire Fabric's chunk events as the game does. */
public class class_631 {
    private final class_638 world;

    public class_631(class_638 world) {
        this.world = world;
    }

    /** The loaded chunk, or null; with {@code create} an absent chunk is loaded first. */
    public class_2818 method_2857(int x, int z, class_2806 status, boolean create) {
        class_2818 chunk = world.chunks.get(class_1923.method_8331(x, z));
        return chunk == null && create ? loadChunk(x, z) : chunk;
    }

    public class_3568 method_12130() { return world.lightingProvider; }

    /** Loads an empty chunk (or returns the loaded one). */
    public class_2818 loadChunk(int x, int z) {
        long key = class_1923.method_8331(x, z);
        class_2818 chunk = world.chunks.get(key);
        if (chunk != null) return chunk;
        chunk = new class_2818(world, new class_1923(x, z));
        world.chunks.put(key, chunk);
        ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, chunk);
        return chunk;
    }

    public void unloadChunk(int x, int z) {
        class_2818 chunk = world.chunks.remove(class_1923.method_8331(x, z));
        if (chunk != null) ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(world, chunk);
    }
}
