// Stand-in for the game's LevelRenderer: draws the level for a frame (the stand-in's blocks are not drawn).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;

public class LevelRenderer {
    public void renderLevel(DeltaTracker deltaTracker, Camera camera) {
    }
}
