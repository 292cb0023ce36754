// Stand-in for the game's EntitySpawnReason: why an entity is created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    LOAD
}
