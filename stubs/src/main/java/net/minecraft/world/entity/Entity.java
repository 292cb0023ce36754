// Stand-in for the game's Entity: position, motion, rotation (with last tick's values for frames), box and level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    protected double xo, yo, zo;
    private float yRot, xRot;
    protected float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity, removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Remembers this tick's position and rotation; frames between ticks interpolate from them
    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y), Mth.lerp(partialTick, zo, z));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYRot(float partialTick) {
        return Mth.lerp(partialTick, yRotO, yRot);
    }

    public float getXRot(float partialTick) {
        return Mth.lerp(partialTick, xRotO, xRot);
    }

    // Unit vector for the given pitch and yaw in degrees (yaw 0 looks to +z, pitch 90 straight down)
    protected static Vec3 direction(float xRot, float yRot) {
        // Computes in doubles with exact sine and cosine; the game's view vector uses float
        // lookup-table trig, so results can differ in the last digits.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getViewVector(float partialTick) {
        return direction(getXRot(partialTick), getYRot(partialTick));
    }

    // The head's up axis: the view direction tilted up by 90 degrees
    public Vec3 getUpVector(float partialTick) {
        return direction(getXRot(partialTick) - 90, getYRot(partialTick));
    }

    /**
     * Always STANDING here; the game's entity returns the pose it is currently in.
     */
    public Pose getPose() {
        return Pose.STANDING;
    }

    public float getEyeHeight(Pose pose) {
        return type.getHeight() * 0.85F;
    }

    public final float getEyeHeight() {
        return getEyeHeight(getPose());
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeHeight(), 0);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    // Centred on x and z, from the feet up
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    // Feet resting on the top face of a solid block
    public boolean onGround() {
        // Worked out from the block under the feet on each call, where the game's entity keeps a
        // flag set by movement; for y = 64.0, below is 63 and block 63 is tested.
        int below = Mth.floor(y - 1.0E-3);
        return Math.abs(y - (below + 1)) <= 1.0E-3 && level.isSolid(new BlockPos(Mth.floor(x), below, Mth.floor(z)));
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean canBeHitByProjectile() {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
