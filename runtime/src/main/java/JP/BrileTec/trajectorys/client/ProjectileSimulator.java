/*
 * Predicts a projectile's flight on the client one game tick at a time. One of the public set
 * methods must run first. The item overload derives the start point, speed and physics constants
 * from the held item and the user's aim, and the entity overload copies them from an entity
 * already in flight. Each tick then moves pos by velocity, applies water or air drag and gravity,
 * and ray-casts the step against blocks and entities in mc.level, returning the first hit or null.
 * Between ticks the instance keeps pos, velocity and the chosen constants, and the static blockPos
 * is shared by all instances.
 */
package JP.BrileTec.trajectorys.client;

import JP.BrileTec.trajectorys.mixin.CrossbowItemAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.LingeringPotionItem;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.WindChargeItem;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

@Environment(EnvType.CLIENT)
public class ProjectileSimulator {
    private static final Minecraft mc = Minecraft.getInstance();
    /**
     * Reused by isTouchingWater on every tick; being static, it is shared by every simulator
     * instance.
     */
    private static final BlockPos.MutableBlockPos blockPos = new BlockPos.MutableBlockPos();

    /**
     * Updated in place by tick, so a held reference always sees the latest simulated point.
     */
    public final Vector3d pos = new Vector3d();
    private final Vector3d velocity = new Vector3d();

    /**
     * Start of the most recent step; tick ray-casts from here to pos.
     */
    private Vec3 previousPos = Vec3.ZERO;

    /**
     * shooter is excluded from entity hits, and simulatingEntity is the context entity for the
     * block and entity ray casts.
     */
    private Entity simulatingEntity, shooter;
    /**
     * gravity is subtracted from vertical velocity each tick, and the two drags multiply the whole
     * velocity; a waterDrag of 0 also makes the block cast stop at any fluid.
     */
    private double gravity, airDrag, waterDrag;
    private float width, height;

    // Sets up the simulation for a projectile about to be thrown or shot from the held item
    public boolean set(LivingEntity user, ItemStack itemStack, double offset, boolean inheritUserMotion, float tickDelta) {
        shooter = user;
        Item item = itemStack.getItem();
        if (item instanceof BowItem) {
            // A draw power of 0.1 or less gives no path and returns false; otherwise the speed is
            // power times 3, so a half draw of 0.5 gives 1.5 blocks per tick.
            double velocity = BowItem.getPowerForTime(user.getTicksUsingItem());
            if (velocity <= 0.1) return false;
            set(user, 0, velocity * 3, offset, 0.05, 0.6, inheritUserMotion, tickDelta, EntityType.ARROW);
        } else if (item instanceof CrossbowItem) {
            ChargedProjectiles chargedProjectiles = itemStack.get(DataComponents.CHARGED_PROJECTILES);
            // A crossbow with no CHARGED_PROJECTILES component, or an empty one, has nothing to
            // simulate.
            if (chargedProjectiles == null || chargedProjectiles.isEmpty()) return false;

            float velocity = CrossbowItemAccessor.getSpeed(chargedProjectiles);
            // With Items.FIREWORK_ROCKET loaded the path has no gravity. Otherwise it uses the same arrow
            // physics as the bow branch.
            if (chargedProjectiles.contains(Items.FIREWORK_ROCKET)) {
                set(user, 0, velocity, offset, 0, 0.6, inheritUserMotion, tickDelta, EntityType.FIREWORK_ROCKET);
            } else {
                set(user, 0, velocity, offset, 0.05, 0.6, inheritUserMotion, tickDelta, EntityType.ARROW);
            }
        } else if (item instanceof FishingRodItem) {
            setFishingBobber(user, tickDelta);
        } else if (item instanceof TridentItem) {
            set(user, 0, 2.5, offset, 0.05, 0.99, inheritUserMotion, tickDelta, EntityType.TRIDENT);
        } else if (item instanceof SnowballItem) {
            set(user, 0, 1.5, offset, 0.03, 0.8, inheritUserMotion, tickDelta, EntityType.SNOWBALL);
        } else if (item instanceof EggItem) {
            set(user, 0, 1.5, offset, 0.03, 0.8, inheritUserMotion, tickDelta, EntityType.EGG);
        } else if (item instanceof EnderpearlItem) {
            set(user, 0, 1.5, offset, 0.03, 0.8, inheritUserMotion, tickDelta, EntityType.ENDER_PEARL);
        } else if (item instanceof ExperienceBottleItem) {
            set(user, -20, 0.7, offset, 0.07, 0.8, inheritUserMotion, tickDelta, EntityType.EXPERIENCE_BOTTLE);
        } else if (item instanceof ThrowablePotionItem) {
            EntityType<?> entityType = item instanceof LingeringPotionItem ? EntityType.LINGERING_POTION : EntityType.SPLASH_POTION;
            set(user, -20, 0.5, offset, 0.05, 0.8, inheritUserMotion, tickDelta, entityType);
        } else if (item instanceof WindChargeItem) {
            set(user, 0, 1.5, offset, 0, 1, inheritUserMotion, tickDelta, EntityType.WIND_CHARGE);
            // Must follow the set call, because set always resets airDrag to 0.99.
            airDrag = 1;
        } else {
            // shooter has already been assigned above, even on this false path.
            return false;
        }
        return true;
    }

    /**
     * yawOffset is a rotation angle about the user's up axis, and 0 means aim straight along yaw and
     * pitch. pitchOffset is in degrees and tilts only the vertical part; -20 lifts the throw.
     */
    private void set(LivingEntity user, double pitchOffset, double initialVelocity, double yawOffset, double gravity, double waterDrag, boolean inheritUserMotion, float tickDelta, EntityType<?> entityType) {
        shooter = user;
        Vec3 userPos = user.getPosition(tickDelta);
        userPos = userPos.add(0, user.getEyeHeight(user.getPose()), 0);
        pos.set(userPos.x, userPos.y, userPos.z);

        double x, y, z;
        // Only this branch uses pitchOffset; with a nonzero yawOffset the view vector is rotated
        // as is and pitchOffset has no effect.
        if (yawOffset == 0) {
            float yaw = user.getYRot(tickDelta);
            float pitch = user.getXRot(tickDelta);
            // Degrees are turned into radians; yaw 0 and pitch 0 give the direction (0, 0, 1).
            x = -Math.sin(yaw * (float) (Math.PI / 180.0)) * Math.cos(pitch * (float) (Math.PI / 180.0));
            y = -Math.sin(((pitch + pitchOffset) * (float) (Math.PI / 180.0)));
            z = Math.cos(yaw * (float) (Math.PI / 180.0)) * Math.cos(pitch * (float) (Math.PI / 180.0));
        } else {
            // Rotate the look direction around the user's up axis
            Vec3 up = user.getUpVector(tickDelta);
            // JOML takes the angle in radians, so yawOffset is read as radians here, while
            // pitchOffset is in degrees.
            Quaterniond quaternion = new Quaterniond().setAngleAxis(yawOffset, up.x, up.y, up.z);
            Vec3 dir = user.getViewVector(tickDelta);
            Vector3d dirV = new Vector3d(dir.x, dir.y, dir.z).rotate(quaternion);
            x = dirV.x;
            y = dirV.y;
            z = dirV.z;
        }

        // The direction is normalized first, so its speed equals initialVelocity exactly before
        // any user motion is added.
        velocity.set(x, y, z).normalize().mul(initialVelocity);

        if (inheritUserMotion) {
            Vec3 vel = user.getDeltaMovement();
            // The user's own motion is inherited, except the vertical part while onGround is
            // true.
            velocity.add(vel.x, (user.onGround() ? 0 : vel.y), vel.z);
        }

        // A new entity of the projectile's type, used only as the context for clip and
        // getEntityHitResult.
        simulatingEntity = entityType.create(mc.level, EntitySpawnReason.LOAD);
        this.gravity = gravity;
        // Reset on every call, so any caller that needs another air drag must overwrite it
        // afterwards.
        airDrag = 0.99;
        this.waterDrag = waterDrag;
        width = entityType.getWidth();
        height = entityType.getHeight();
        previousPos = new Vec3(pos.x, pos.y, pos.z);
    }

    /**
     * The bobber always inherits the user's motion, whatever inheritUserMotion says. It starts 0.3
     * blocks to the side of the eye point along the yaw.
     */
    private void setFishingBobber(LivingEntity user, float tickDelta) {
        shooter = user;
        float yaw = user.getYRot(tickDelta);
        float pitch = user.getXRot(tickDelta);
        // With yaw 0, yawCos is -1 and yawSin is about 0, so the start point moves 0.3 toward +z,
        // the same way the velocity points.
        double yawCos = Math.cos(-yaw * (float) (Math.PI / 180.0) - Math.PI);
        double yawSin = Math.sin(-yaw * (float) (Math.PI / 180.0) - Math.PI);
        double pitchCos = -Math.cos(-pitch * (float) (Math.PI / 180.0));
        double velocityY = Math.sin(-pitch * (float) (Math.PI / 180.0));
        Vec3 userPos = user.getPosition(tickDelta);
        userPos = userPos.add(0, user.getEyeHeight(user.getPose()), 0);
        pos.set(userPos.x, userPos.y, userPos.z);
        pos.sub(yawSin * 0.3, 0, yawCos * 0.3);
        // The clamp bounds the ratio as pitchCos nears 0 at straight up or down; at pitch -45 the
        // ratio is 0.707 / -0.707 negated, which is 1, giving (0, 1, 1) at yaw 0.
        velocity.set(-yawSin, Mth.clamp(-(velocityY / pitchCos), -5, 5), -yawCos);
        double velocityLength = velocity.length();
        // Multiplying by 0.6/L + 0.5 gives a speed of 0.6 + 0.5L; for example, (0, 1, 1) has L of
        // 1.414 and ends at about 1.307.
        velocity.mul(0.6 / velocityLength + 0.5, 0.6 / velocityLength + 0.5, 0.6 / velocityLength + 0.5);
        Vec3 vel = user.getDeltaMovement();
        velocity.add(vel.x, (user.onGround() ? 0 : vel.y), vel.z);
        simulatingEntity = EntityType.FISHING_BOBBER.create(mc.level, EntitySpawnReason.LOAD);
        gravity = 0.03;
        airDrag = 0.92;
        // Zero water drag stops all motion once in water, and through tick it makes the block cast
        // hit fluids, so the path ends at the water surface.
        waterDrag = 0;
        width = EntityType.FISHING_BOBBER.getWidth();
        height = EntityType.FISHING_BOBBER.getHeight();
        previousPos = new Vec3(pos.x, pos.y, pos.z);
    }

    // Sets up the simulation from an entity that is already moving
    public boolean set(Entity entity, float tickDelta) {
        // Cleared first; setEntity refills it only for Projectile entities.
        shooter = null;
        boolean validMovement = false;
        if (entity instanceof ThrownTrident) {
            setEntity(entity, 0.05, 0.99, validMovement);
        } else if (entity instanceof AbstractArrow) {
            setEntity(entity, 0.05, 0.6, validMovement);
        } else if (entity instanceof ThrownEnderpearl ||
                entity instanceof Snowball ||
                entity instanceof ThrownEgg) {
            setEntity(entity, 0.03, 0.8, validMovement);
        } else if (entity instanceof ThrownExperienceBottle) {
            setEntity(entity, 0.07, 0.8, validMovement);
        } else if (entity instanceof AbstractThrownPotion) {
            setEntity(entity, 0.05, 0.8, validMovement);
        } else if (entity instanceof LlamaSpit) {
            setEntity(entity, 0.06, 0.99, validMovement);
        } else if (entity instanceof PrimedTnt) {
            setEntity(entity, 0.04, 0.98, validMovement);
        } else if (entity instanceof FallingBlockEntity) {
            setEntity(entity, 0.04, 0.98, validMovement);
        } else if (entity instanceof WitherSkull || entity instanceof Fireball || entity instanceof DragonFireball || entity instanceof WindCharge || entity instanceof SmallFireball) {
            setEntity(entity, 0, 1, validMovement);
            // Overrides the 0.99 that setEntity has just set, so these projectiles keep their
            // speed.
            airDrag = 1;
        } else {
            // shooter stays null when the entity type is not supported.
            return false;
        }

        // Applied after the branch so that it overrides each type's gravity constant.
        if (entity.isNoGravity()) gravity = 0;

        return true;
    }

    private void setEntity(Entity entity, double gravity, double waterDrag, boolean validateEntityMovement) {
        pos.set(entity.getX(), entity.getY(), entity.getZ());
        Vec3 movement = entity.getDeltaMovement();
        // The zero-length branch avoids normalizing a zero vector, which would give NaN
        // components; otherwise the vector is rebuilt with its own length.
        double length = movement.length();
        if (length > 0.0) {
            velocity.set(movement.x, movement.y, movement.z).normalize().mul(length);
        } else {
            velocity.set(0, 0, 0);
        }
        simulatingEntity = entity;
        this.gravity = gravity;
        airDrag = 0.99;
        this.waterDrag = waterDrag;
        width = entity.getBbWidth();
        height = entity.getBbHeight();
        previousPos = new Vec3(pos.x, pos.y, pos.z);

        // getOwner may be null, and then findEntity excludes no entity as the shooter.
        if (entity instanceof Projectile projectile) shooter = projectile.getOwner();
    }

    /**
     * The step uses the old velocity, and then drag and gravity shape the next one; a snowball
     * moving at 1.5 horizontally advances 1.5, then has 1.485 horizontal and -0.03 vertical.
     */
    public HitResult tick() {
        previousPos = new Vec3(pos.x, pos.y, pos.z);
        pos.add(velocity);
        // Water is tested at the new position, after the move.
        velocity.mul(isTouchingWater() ? waterDrag : airDrag);
        velocity.sub(0, gravity, 0);

        Vec3 nextPos = new Vec3(pos.x, pos.y, pos.z);
        // Only the fishing bobber setup uses waterDrag 0, so only it stops at fluid surfaces.
        HitResult hitResult = mc.level.clip(new ClipContext(previousPos, nextPos, ClipContext.Block.COLLIDER, waterDrag == 0 ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, simulatingEntity));
        if (hitResult.getType() != HitResult.Type.MISS) {
            // pos snaps to the block hit point, and the entity search below is cut short there.
            pos.set(hitResult.getLocation().x, hitResult.getLocation().y, hitResult.getLocation().z);
            nextPos = hitResult.getLocation();
        }

        // An entity hit along the shortened segment takes priority over the block hit.
        EntityHitResult entityHitResult = findEntity(previousPos, nextPos);
        if (entityHitResult != null) return entityHitResult;

        // Null means the path continues and the caller may tick again.
        if (hitResult.getType() == HitResult.Type.MISS) return null;
        return hitResult;
    }

    private EntityHitResult findEntity(Vec3 from, Vec3 to) {
        // The projectile's box at from is stretched along the already updated velocity and grown
        // by 1 block as the area searched for candidates.
        AABB box = new AABB(from.x - (width / 2), from.y, from.z - (width / 2), from.x + (width / 2), from.y + height, from.z + (width / 2))
                .expandTowards(velocity.x, velocity.y, velocity.z).inflate(1.0);

        // The final 0.3 is the margin added around each candidate's box.
        return ProjectileUtil.getEntityHitResult(mc.level, simulatingEntity, from, to, box,
                entity -> !entity.isSpectator() && entity.canBeHitByProjectile() && entity != shooter, 0.3f);
    }

    private boolean isTouchingWater() {
        // Only the block containing pos is checked, and only water or flowing water counts, so any
        // other fluid keeps air drag.
        blockPos.set(pos.x, pos.y, pos.z);
        FluidState fluid = mc.level.getFluidState(blockPos);
        return fluid.getType() == Fluids.WATER || fluid.getType() == Fluids.FLOWING_WATER;
    }
}
