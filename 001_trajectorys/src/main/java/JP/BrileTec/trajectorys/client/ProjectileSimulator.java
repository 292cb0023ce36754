package JP.BrileTec.trajectorys.client;

import JP.BrileTec.trajectorys.mixin.CrossbowItemAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1541;
import net.minecraft.class_1665;
import net.minecraft.class_1670;
import net.minecraft.class_1673;
import net.minecraft.class_1675;
import net.minecraft.class_1676;
import net.minecraft.class_1677;
import net.minecraft.class_1680;
import net.minecraft.class_1681;
import net.minecraft.class_1683;
import net.minecraft.class_1684;
import net.minecraft.class_1685;
import net.minecraft.class_1686;
import net.minecraft.class_1687;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1771;
import net.minecraft.class_1776;
import net.minecraft.class_1779;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1803;
import net.minecraft.class_1823;
import net.minecraft.class_1835;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3730;
import net.minecraft.class_3855;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_4537;
import net.minecraft.class_8956;
import net.minecraft.class_9239;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Predicts a projectile's path one tick at a time. Every setup call overwrites all motion, drag
 * and size fields, so one instance can be reused for many paths.
 */
@Environment(EnvType.CLIENT)
public class ProjectileSimulator {
    private static final class_310 mc = class_310.method_1551();
    /**
     * Shared by every instance as scratch space for isTouchingWater, so two instances must not run
     * it at the same time.
     */
    private static final class_2338.class_2339 blockPos = new class_2338.class_2339();

    /**
     * Mutated in place by tick; read it after each step for the current point of the path.
     */
    public final Vector3d pos = new Vector3d();
    private final Vector3d velocity = new Vector3d();

    private class_243 previousPos = class_243.field_1353;

    private class_1297 simulatingEntity, shooter;
    private double gravity, airDrag, waterDrag;
    private float width, height;

    // Sets up the simulation for a projectile about to be thrown or shot from the held item
    public boolean set(class_1309 user, class_1799 itemStack, double offset, boolean limitVelocity, float tickDelta) {
        // Returns false when nothing would be launched. The early returns leave every field except
        // shooter as the last setup left it.
        shooter = user;
        class_1792 item = itemStack.method_7909();
        if (item instanceof class_1753) {
            // Multiplied by 3 for the launch speed, so a value of 1.0 gives 3 blocks per tick.
            // Values of 0.1 or less count as no shot.
            double velocity = class_1753.method_7722(user.method_6048());
            if (velocity <= 0.1) return false;
            set(user, 0, velocity * 3, offset, 0.05, 0.6, limitVelocity, tickDelta, class_1299.field_6122);
        } else if (item instanceof class_1764) {
            class_9278 chargedProjectiles = itemStack.method_58694(class_9334.field_49649);
            // A missing or empty component means nothing is loaded, so there is no path to
            // predict.
            if (chargedProjectiles == null || chargedProjectiles.method_57442()) return false;

            float velocity = CrossbowItemAccessor.getSpeed(chargedProjectiles);
            // With field_8639 loaded the path has no gravity. Otherwise it uses the same arrow
            // physics as the bow branch.
            if (chargedProjectiles.method_57438(class_1802.field_8639)) {
                set(user, 0, velocity, offset, 0, 0.6, limitVelocity, tickDelta, class_1299.field_6133);
            } else {
                set(user, 0, velocity, offset, 0.05, 0.6, limitVelocity, tickDelta, class_1299.field_6122);
            }
        } else if (item instanceof class_1787) {
            setFishingBobber(user, tickDelta);
        } else if (item instanceof class_1835) {
            set(user, 0, 2.5, offset, 0.05, 0.99, limitVelocity, tickDelta, class_1299.field_6127);
        } else if (item instanceof class_1823) {
            set(user, 0, 1.5, offset, 0.03, 0.8, limitVelocity, tickDelta, class_1299.field_6068);
        } else if (item instanceof class_1771) {
            set(user, 0, 1.5, offset, 0.03, 0.8, limitVelocity, tickDelta, class_1299.field_6144);
        } else if (item instanceof class_1776) {
            set(user, 0, 1.5, offset, 0.03, 0.8, limitVelocity, tickDelta, class_1299.field_6082);
        } else if (item instanceof class_1779) {
            set(user, -20, 0.7, offset, 0.07, 0.8, limitVelocity, tickDelta, class_1299.field_6064);
        } else if (item instanceof class_4537) {
            // Only the entity type differs; both types share the same launch physics.
            class_1299<?> entityType = item instanceof class_1803 ? class_1299.field_56255 : class_1299.field_56254;
            set(user, -20, 0.5, offset, 0.05, 0.8, limitVelocity, tickDelta, entityType);
        } else if (item instanceof class_9239) {
            set(user, 0, 1.5, offset, 0, 1, limitVelocity, tickDelta, class_1299.field_47243);
            // The nine-argument set always resets airDrag to 0.99, so this override must come
            // after that call.
            airDrag = 1;
        } else {
            return false;
        }
        return true;
    }

    /**
     * roll is a rotation angle about the user's up axis, and 0 means aim straight along yaw and
     * pitch. pitchOffset is in degrees and tilts only the vertical part; -20 lifts the throw.
     */
    private void set(class_1309 user, double pitchOffset, double initialVelocity, double roll, double gravity, double waterDrag, boolean limitVelocity, float tickDelta, class_1299<?> entityType) {
        shooter = user;
        // Interpolated with tickDelta so the start point matches the rendered frame, not the last
        // tick.
        class_243 userPos = user.method_30950(tickDelta);
        userPos = userPos.method_1031(0, user.method_18381(user.method_18376()), 0);
        pos.set(userPos.field_1352, userPos.field_1351, userPos.field_1350);

        double x, y, z;
        if (roll == 0) {
            float yaw = user.method_61415(tickDelta);
            float pitch = user.method_61414(tickDelta);
            x = -Math.sin(yaw * (float) (Math.PI / 180.0)) * Math.cos((float) pitch * (float) (Math.PI / 180.0));
            // pitchOffset changes y only. x and z keep the raw pitch, and the normalize below
            // rescales the mix.
            y = -Math.sin(((pitch + pitchOffset) * (float) (Math.PI / 180.0)));
            z = Math.cos(yaw * (float) (Math.PI / 180.0)) * Math.cos((float) pitch * (float) (Math.PI / 180.0));
        } else {
            // Rotate the look direction around the user's up axis
            class_243 up = user.method_18864(tickDelta);
            Quaterniond quaternion = new Quaterniond().setAngleAxis(roll, up.field_1352, up.field_1351, up.field_1350);
            class_243 dir = user.method_5828(tickDelta);
            Vector3d dirV = new Vector3d(dir.field_1352, dir.field_1351, dir.field_1350).rotate(quaternion);
            x = dirV.x;
            y = dirV.y;
            z = dirV.z;
        }

        // Normalizing first makes the launch speed exactly initialVelocity, whatever the length of
        // the direction vector.
        velocity.set(x, y, z).normalize().mul(initialVelocity);

        if (limitVelocity) {
            class_243 vel = user.method_18798();
            // The user's own motion is inherited, except the vertical part while method_24828 is
            // true.
            velocity.add(vel.field_1352, (user.method_24828() ? 0 : vel.field_1351), vel.field_1350);
        }

        // This instance is only the context entity for the block and entity queries in tick.
        simulatingEntity = entityType.method_5883(mc.field_1687, class_3730.field_52444);
        this.gravity = gravity;
        // Always reset here; callers that need other air drag must set it after this call.
        airDrag = 0.99;
        this.waterDrag = waterDrag;
        width = entityType.method_17685();
        height = entityType.method_17686();
        previousPos = new class_243(pos.x, pos.y, pos.z);
    }

    /**
     * The bobber always inherits the user's motion, whatever limitVelocity says. It starts 0.3
     * blocks to the side of the eye point along the yaw.
     */
    private void setFishingBobber(class_1309 user, float tickDelta) {
        shooter = user;
        float yaw = user.method_61415(tickDelta);
        float pitch = user.method_61414(tickDelta);
        double yawCos = Math.cos(-yaw * (float) (Math.PI / 180.0) - Math.PI);
        double yawSin = Math.sin(-yaw * (float) (Math.PI / 180.0) - Math.PI);
        double pitchCos = -Math.cos((float) -pitch * (float) (Math.PI / 180.0));
        double velocityY = Math.sin(-pitch * (float) (Math.PI / 180.0));
        class_243 userPos = user.method_30950(tickDelta);
        userPos = userPos.method_1031(0, user.method_18381(user.method_18376()), 0);
        pos.set(userPos.field_1352, userPos.field_1351, userPos.field_1350);
        pos.sub(yawSin * 0.3, 0, yawCos * 0.3);
        // pitchCos nears 0 when looking straight up or down, so the ratio can grow without bound;
        // the clamp caps it at ±5.
        velocity.set(-yawSin, class_3532.method_15350(-(velocityY / pitchCos), -5, 5), -yawCos);
        double velocityLength = velocity.length();
        // Speed is scaled by 0.6 / length + 0.5. A flat throw has length 1, so the factor is 1.1.
        velocity.mul(0.6 / velocityLength + 0.5, 0.6 / velocityLength + 0.5, 0.6 / velocityLength + 0.5);
        class_243 vel = user.method_18798();
        velocity.add(vel.field_1352, (user.method_24828() ? 0 : vel.field_1351), vel.field_1350);
        simulatingEntity = class_1299.field_6103.method_5883(mc.field_1687, class_3730.field_52444);
        gravity = 0.03;
        airDrag = 0.92;
        waterDrag = 0;
        width = class_1299.field_6103.method_17685();
        height = class_1299.field_6103.method_17686();
        previousPos = new class_243(pos.x, pos.y, pos.z);
    }

    // Sets up the simulation from an entity that is already moving
    public boolean set(class_1297 entity, float tickDelta) {
        // Cleared first; setEntity refills it only for class_1676 entities.
        shooter = null;
        boolean validMovement = false;
        if (entity instanceof class_1665) {
            setEntity(entity, 0.05, 0.6, validMovement);
        } else if (entity instanceof class_1685) {
            setEntity(entity, 0.05, 0.99, validMovement);
        } else if (entity instanceof class_1684 ||
                entity instanceof class_1680 ||
                entity instanceof class_1681) {
            setEntity(entity, 0.03, 0.8, validMovement);
        } else if (entity instanceof class_1683) {
            setEntity(entity, 0.07, 0.8, validMovement);
        } else if (entity instanceof class_1686) {
            setEntity(entity, 0.05, 0.8, validMovement);
        } else if (entity instanceof class_1673) {
            setEntity(entity, 0.06, 0.99, validMovement);
        } else if (entity instanceof class_1541) {
            setEntity(entity, 0.04, 0.98, validMovement);
        } else if (entity instanceof class_1540) {
            setEntity(entity, 0.04, 0.98, validMovement);
        } else if (entity instanceof class_1687 || entity instanceof class_3855 || entity instanceof class_1670 || entity instanceof class_8956 || entity instanceof class_1677) {
            setEntity(entity, 0, 1, validMovement);
            // Must follow setEntity, which resets airDrag to 0.99.
            airDrag = 1;
        } else {
            return false;
        }

        // Must follow setEntity, which overwrites gravity.
        if (entity.method_5740()) gravity = 0;

        return true;
    }

    private void setEntity(class_1297 entity, double gravity, double waterDrag, boolean validateEntityMovement) {
        pos.set(entity.method_23317(), entity.method_23318(), entity.method_23321());
        class_243 movement = entity.method_18798();
        double length = movement.method_1033();
        // A zero vector is not normalized, which avoids NaN components for a motionless entity.
        if (length > 0.0) {
            velocity.set(movement.field_1352, movement.field_1351, movement.field_1350).normalize().mul(length);
        } else {
            velocity.set(0, 0, 0);
        }
        simulatingEntity = entity;
        this.gravity = gravity;
        airDrag = 0.99;
        this.waterDrag = waterDrag;
        width = entity.method_17681();
        height = entity.method_17682();
        previousPos = new class_243(pos.x, pos.y, pos.z);

        if (entity instanceof class_1676 projectile) shooter = projectile.method_24921();
    }

    /**
     * Moves first, then applies drag, then gravity. An entity hit wins over a block hit, and null
     * means nothing was hit this tick.
     */
    public class_239 tick() {
        previousPos = new class_243(pos.x, pos.y, pos.z);
        pos.add(velocity);
        // The water check uses the position after the move.
        velocity.mul(isTouchingWater() ? waterDrag : airDrag);
        velocity.sub(0, gravity, 0);

        class_243 nextPos = new class_243(pos.x, pos.y, pos.z);
        // Only the bobber setup has waterDrag 0, so only it uses the other fluid handling mode.
        class_239 hitResult = mc.field_1687.method_17742(new class_3959(previousPos, nextPos, class_3959.class_3960.field_17558, waterDrag == 0 ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, simulatingEntity));
        if (hitResult.method_17783() != class_239.class_240.field_1333) {
            // Snaps to the hit point so the entity search and later ticks stop at the block.
            pos.set(hitResult.method_17784().field_1352, hitResult.method_17784().field_1351, hitResult.method_17784().field_1350);
            nextPos = hitResult.method_17784();
        }

        class_3966 entityHitResult = findEntity(previousPos, nextPos);
        if (entityHitResult != null) return entityHitResult;

        if (hitResult.method_17783() == class_239.class_240.field_1333) return null;
        return hitResult;
    }

    private class_3966 findEntity(class_243 from, class_243 to) {
        // The entity's box at the segment start is stretched by velocity and grown by 1 on every
        // side. velocity already holds this tick's drag and gravity.
        class_238 box = new class_238(from.field_1352 - (width / 2), from.field_1351, from.field_1350 - (width / 2), from.field_1352 + (width / 2), from.field_1351 + height, from.field_1350 + (width / 2))
                .method_1012(velocity.x, velocity.y, velocity.z).method_1014(1.0);

        return class_1675.method_37226(mc.field_1687, simulatingEntity, from, to, box,
                entity -> !entity.method_7325() && entity.method_49108() && entity != shooter, 0.3f);
    }

    /**
     * Only the block containing pos is checked, so fluid the box merely touches does not count.
     */
    private boolean isTouchingWater() {
        blockPos.method_10102(pos.x, pos.y, pos.z);
        class_3610 fluid = mc.field_1687.method_8316(blockPos);
        return fluid.method_15772() == class_3612.field_15910 || fluid.method_15772() == class_3612.field_15909;
    }
}
