/*
 * Fabric client initializer that registers hooks at once and starts the engine only after the
 * client has started. The three steps arrive as functions: the public constructor binds them to
 * the shared CoreClient instance and the CLIENT_STARTED event, and the package-private one takes
 * any substitutes.
 */
package dev.fenrafen;

import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;

public final class ClientEntrypoint implements ClientModInitializer {
    private final Runnable registerHooks;
    private final Consumer<Runnable> whenStarted;
    private final Runnable startEngine;

    public ClientEntrypoint() {
        this(
                CoreClient.getInstance()::registerHooks,
                runnable -> ClientLifecycleEvents.CLIENT_STARTED.register((class_310 client) -> runnable.run()),
                CoreClient.getInstance()::startEngine
        );
    }

    ClientEntrypoint(Runnable registerHooks, Consumer<Runnable> whenStarted, Runnable startEngine) {
        this.registerHooks = registerHooks;
        this.whenStarted = whenStarted;
        this.startEngine = startEngine;
    }

    @Override
    public void onInitializeClient() {
        registerHooks.run();
        // Only registers startEngine here; it runs when whenStarted fires it, which for the
        // default wiring is after CLIENT_STARTED.
        whenStarted.accept(startEngine);
    }
}
