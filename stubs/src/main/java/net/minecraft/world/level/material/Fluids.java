// Stand-in for the game's Fluids: the fluid kinds the world stand-in knows.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid FLOWING_WATER = new Fluid("flowing_water");

    private Fluids() {
    }
}
