// Stand-in for the game's SubmitNodeCollector: collects what a frame draws, by name.
package net.minecraft.client.renderer;

@FunctionalInterface
public interface SubmitNodeCollector {
    void submit(String node);
}
