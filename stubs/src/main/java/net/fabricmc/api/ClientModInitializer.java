// Stand-in for Fabric Loader's ClientModInitializer: the mod loader is not available here.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
