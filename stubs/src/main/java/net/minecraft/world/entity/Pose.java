// Stand-in for the game's Pose: the body pose that sets the eye height.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
