package dev.fenrafen.event;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_9779;

/** The client's event channels; CoreClient's hooks fire them. */
public final class EventManager {
    @FunctionalInterface
    public interface ChunkListener {
        void onChunk(class_638 world, class_2818 chunk, boolean loaded);
    }

    /** End of each client tick while a world and a player exist. */
    public final Channel<Consumer<class_310>> ticks;
    /** HUD rendering. */
    public final Channel<BiConsumer<class_332, class_9779>> renders;
    public final Channel<Consumer<WorldRenderContext>> worldRenders;
    /** (previous, current) whenever the client's world changes, to null too. */
    public final Channel<BiConsumer<class_638, class_638>> worlds;
    public final Channel<ChunkListener> chunks;

    public EventManager(Runnable threadCheck) {
        ticks = new Channel<>(threadCheck);
        renders = new Channel<>(threadCheck);
        worldRenders = new Channel<>(threadCheck);
        worlds = new Channel<>(threadCheck);
        chunks = new Channel<>(threadCheck);
    }
}
