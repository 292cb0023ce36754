// Stand-in for the game's DeltaTracker: the partial tick of the frame being drawn.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    // The stand-in draws one frame at the end of each tick
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
