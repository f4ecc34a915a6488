// Stand-in for Fabric API's WorldRenderEvents: the host fires END_MAIN once per rendered frame.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    private WorldRenderEvents() { }

    public static final Event<EndMain> END_MAIN = EventFactory.createArrayBacked(EndMain.class,
            listeners -> context -> { for (EndMain l : listeners) l.endMain(context); });

    @FunctionalInterface
    public interface EndMain { void endMain(WorldRenderContext context); }
}
