// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint, run once the game is created.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
