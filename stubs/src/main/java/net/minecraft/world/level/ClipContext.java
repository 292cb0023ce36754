// Stand-in for the game's ClipContext: the segment and rules of a block ray cast.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Fluid fluid;

    // Every block of the stand-in is a full cube, so the block shape rule and the entity do not change the result
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Fluid fluid() {
        return fluid;
    }

    public enum Block {
        COLLIDER
    }

    // ANY makes water blocks stop the ray as well
    public enum Fluid {
        NONE, ANY
    }
}
