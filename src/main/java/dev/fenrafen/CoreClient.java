package dev.fenrafen;

import dev.fenrafen.esp.StorageEsp;
import dev.fenrafen.event.EventManager;
import dev.fenrafen.gui.Notifications;
import dev.fenrafen.module.Module;
import dev.fenrafen.module.ModuleManager;
import dev.fenrafen.module.combat.AutoAnchor;
import dev.fenrafen.module.combat.AutoCrit;
import dev.fenrafen.module.combat.AutoCrystal;
import dev.fenrafen.module.combat.AutoTotem;
import dev.fenrafen.module.combat.HoverTotem;
import dev.fenrafen.module.combat.KillAura;
import dev.fenrafen.module.combat.Range;
import dev.fenrafen.module.combat.SafeAnchor;
import dev.fenrafen.module.combat.ShieldBreak;
import dev.fenrafen.module.player.Freecam;
import dev.fenrafen.module.player.Freelook;
import dev.fenrafen.module.render.Hud;
import dev.fenrafen.module.render.MediaHud;
import dev.fenrafen.module.world.BlockEsp;
import dev.fenrafen.module.world.ServerLightCache;
import dev.fenrafen.module.world.SpawnerNotifier;
import dev.fenrafen.module.world.SusChunkFinder;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.slf4j.Logger;

/** Fabric bootstrap: wires the game's events to the channels and starts the engine once the client has started. */
public final class CoreClient {
    public static final Logger LOGGER = ClientEngine.LOGGER;
    private static final CoreClient INSTANCE = new CoreClient();

    private final EventManager events = new EventManager(CoreClient::checkThread);
    private class_638 world;

    private CoreClient() { }

    public static CoreClient getInstance() { return INSTANCE; }

    public EventManager events() { return events; }

    /** Modules, channels and the config may only be touched on the client thread. */
    static void checkThread() {
        if (!class_310.method_1551().method_18854()) throw new IllegalStateException("Not on the client thread");
    }

    public void registerHooks() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 != world) {
                class_638 previous = world;
                world = client.field_1687;
                // Server light data is kept per world, also while no module reads it.
                if (world == null) ServerLightCache.get().reset();
                events.worlds.fire(listener -> listener.accept(previous, client.field_1687));
            }
            if (client.field_1687 != null && client.field_1724 != null) events.ticks.fire(listener -> listener.accept(client));
        });
        ClientChunkEvents.CHUNK_LOAD.register((w, chunk) -> events.chunks.fire(listener -> listener.onChunk(w, chunk, true)));
        ClientChunkEvents.CHUNK_UNLOAD.register((w, chunk) -> {
            ServerLightCache.get().removeChunk(chunk.method_12004().field_9181, chunk.method_12004().field_9180);
            events.chunks.fire(listener -> listener.onChunk(w, chunk, false));
        });
        HudElementRegistry.addLast(class_2960.method_60655("pigeonclient", "hud"),
                (context, tickCounter) -> {
                    events.renders.fire(listener -> listener.accept(context, tickCounter));
                    Notifications.render(context);
                });
        WorldRenderEvents.END_MAIN.register(context -> events.worldRenders.fire(listener -> listener.accept(context)));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ClientEngine.getInstance().stop());
    }

    public void startEngine() {
        Runnable threadCheck = CoreClient::checkThread;
        ModuleManager modules = new ModuleManager(threadCheck);
        for (Module module : List.<Module>of(
                new KillAura(events, threadCheck),
                new AutoCrit(events, threadCheck),
                new Range(events, threadCheck),
                new ShieldBreak(events, threadCheck),
                new HoverTotem(events, threadCheck),
                new AutoTotem(events, threadCheck),
                new AutoCrystal(events, threadCheck),
                new AutoAnchor(events, threadCheck),
                new SafeAnchor(events, threadCheck),
                new Freecam(events, threadCheck),
                new Freelook(events, threadCheck),
                new Hud(events, threadCheck),
                new MediaHud(events, threadCheck),
                new BlockEsp(events, threadCheck),
                new StorageEsp(events, threadCheck),
                new SusChunkFinder(events, threadCheck),
                new SpawnerNotifier(events, threadCheck)))
            modules.register(module);
        modules.seal();
        ClientEngine.getInstance().start(modules);
        LOGGER.info("Pigeon Client {} started with {} modules", ClientEngine.getInstance().version(), modules.all().size());
    }
}
