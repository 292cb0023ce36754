/*
 * Checks ProjectileSimulator tick by tick in a small client world. Each test holds or spawns a
 * projectile and hands it to sim.set, then reads the movement of each tick from step(). The
 * expected numbers follow one rule: the first step is the start velocity, and each later step is
 * the previous one times the drag, minus the gravity on y. A fresh level, player and simulator are
 * built before every test, while one Minecraft instance and its temporary game directory serve the
 * whole class.
 */
package JP.BrileTec.trajectorys.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class ProjectileSimulatorTest {
    @TempDir
    static Path gameDir;
    static Minecraft mc;

    ClientLevel level;
    LocalPlayer player;
    ProjectileSimulator sim;

    @BeforeAll
    static void startGame() {
        mc = new Minecraft(gameDir.toFile());
    }

    // The player stands on the ground at (0.5, 0, 0.5), eyes at y 1.62, looking along +z
    @BeforeEach
    void standOnGround() {
        level = new ClientLevel(0);
        mc.level = level;
        player = new LocalPlayer(level, "me");
        player.setPos(0.5, 0, 0.5);
        level.addEntity(player);
        sim = new ProjectileSimulator();
    }

    /**
     * Pitch offset is in degrees, and a negative value aims above the look direction. For example,
     * the experience bottle at -20 starts along (0, sin 20°, 1) scaled to length 0.7, about (0,
     * 0.227, 0.662).
     */
    static Stream<Arguments> launches() {
        return Stream.of(
                // item, ticks drawn, speed, pitch offset, gravity, air drag
                arguments(Items.BOW, 20, 3.0, 0, 0.05, 0.99),
                arguments(Items.TRIDENT, 0, 2.5, 0, 0.05, 0.99),
                arguments(Items.SNOWBALL, 0, 1.5, 0, 0.03, 0.99),
                arguments(Items.EXPERIENCE_BOTTLE, 0, 0.7, -20, 0.07, 0.99),
                arguments(Items.LINGERING_POTION, 0, 0.5, -20, 0.05, 0.99),
                arguments(Items.WIND_CHARGE, 0, 1.5, 0, 0.0, 1.0));
    }

    @ParameterizedTest
    @MethodSource("launches")
    void launchesEachItemWithItsSpeedGravityAndDrag(Item item, int ticksDrawn, double speed, double pitchOffset,
            double gravity, double drag) {
        // For the bow, 20 ticks of drawing give the full 3.0 speed, and the second step is (0,
        // -0.05, 2.97).
        assertTrue(launch(item, ticksDrawn, false));
        assertVec(0.5, 1.62, 0.5, sim.pos);
        Vector3d v = new Vector3d(0, -Math.sin(Math.toRadians(pitchOffset)), 1).normalize(speed);
        assertVec(v.x, v.y, v.z, step());
        assertVec(v.x * drag, v.y * drag - gravity, v.z * drag, step());
    }

    @Test
    void inheritsTheUsersMotionButNotItsVerticalMotionOnTheGround() {
        // The user moves at (0.2, 0.5, 0) but stands on the ground. Without inheriting, the motion
        // is ignored; with it, only the sideways 0.2 is added.
        player.setDeltaMovement(new Vec3(0.2, 0.5, 0));
        launch(Items.SNOWBALL, 0, false);
        assertVec(0, 0, 1.5, step());
        launch(Items.SNOWBALL, 0, true);
        assertVec(0.2, 0, 1.5, step());
        // Lifted to y 3, the player is off the ground, and the upward 0.5 is inherited too.
        player.setPos(0.5, 3, 0.5);
        player.setOldPosAndRot();
        launch(Items.SNOWBALL, 0, true);
        assertVec(0.2, 0.5, 1.5, step());

        // The bobber starts 0.3 ahead at yaw 0, at 1.1 per tick, and always inherits the motion
        launch(Items.FISHING_ROD, 0, false);
        // 4.62 is the feet at 3 plus the 1.62 eye height, and 0.8 is 0.5 plus the 0.3 offset along
        // +z.
        assertVec(0.5, 4.62, 0.8, sim.pos);
        assertVec(0.2, 0.5, 1.1, step());
        // With the bobber's drag of 0.92 and gravity of 0.03, this is (0.184, 0.43, 1.012).
        assertVec(0.2 * 0.92, 0.5 * 0.92 - 0.03, 1.1 * 0.92, step());
    }

    static Stream<Arguments> entitiesInFlight() {
        return Stream.of(
                // kind, gravity, air drag
                arguments(EntityType.ARROW, 0.05, 0.99),
                arguments(EntityType.SNOWBALL, 0.03, 0.99),
                arguments(EntityType.EXPERIENCE_BOTTLE, 0.07, 0.99),
                arguments(EntityType.LLAMA_SPIT, 0.06, 0.99),
                arguments(EntityType.TNT, 0.04, 0.99),
                arguments(EntityType.WITHER_SKULL, 0.0, 1.0));
    }

    @ParameterizedTest
    @MethodSource("entitiesInFlight")
    void followsAnEntityInFlightWithItsKindsGravityAndDrag(EntityType<?> type, double gravity, double drag) {
        // The entity is picked up where inFlight placed it, and its own velocity is the first
        // step, with no launch speed applied. For the arrow the second step is (0.297, 0.148,
        // 0.396).
        assertTrue(sim.set(inFlight(type, 0.3, 0.2, 0.4), 1f));
        assertVec(0.5, 5, 0.5, sim.pos);
        assertVec(0.3, 0.2, 0.4, step());
        assertVec(0.3 * drag, 0.2 * drag - gravity, 0.4 * drag, step());
    }

    @Test
    void noGravityEntityFliesLevelAndUnknownKindsAreNotFollowed() {
        Entity snowball = inFlight(EntityType.SNOWBALL, 0, 0, 1);
        snowball.setNoGravity(true);
        assertTrue(sim.set(snowball, 1f));
        // The first step is discarded; the second shows that drag still slows a no-gravity entity
        // while y stays 0.
        step();
        assertVec(0, 0, 0.99, step());
        assertFalse(sim.set(inFlight(EntityType.FIREWORK_ROCKET, 0, 0, 1), 1f));
    }

    static Stream<Arguments> waterDrags() {
        // The trident is an arrow too, but keeps its own water drag
        return Stream.of(arguments(EntityType.ARROW, 0.6), arguments(EntityType.TRIDENT, 0.99),
                arguments(EntityType.SNOWBALL, 0.8));
    }

    @ParameterizedTest
    @MethodSource("waterDrags")
    void waterSlowsEachKindByItsOwnDrag(EntityType<?> type, double waterDrag) {
        // The water block spans z 1 to 2 at y 5. The first step carries the entity from z 0.5 to
        // 1.3, inside it, so the next step is scaled by the water drag: 0.48 for the arrow.
        level.setWater(new BlockPos(0, 5, 1));
        sim.set(inFlight(type, 0, 0, 0.8), 1f);
        step();
        assertEquals(0.8 * waterDrag, step().z, 1e-9);
    }

    @Test
    void pathStopsOnTheFaceOfTheBlockItHits() {
        // The block spans z 1 to 2 at eye height. One tick at 1.5 would reach z 2.0, but the
        // position stops on the near face at z 1.0.
        level.setBlock(new BlockPos(0, 1, 1), true);
        launch(Items.SNOWBALL, 0, false);
        HitResult hit = sim.tick();
        assertEquals(HitResult.Type.BLOCK, hit.getType());
        assertEquals(1.0, sim.pos.z);
        assertVec(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z, sim.pos);
    }

    @Test
    void entityHitWinsOverBlockHitInTheSameTickAndNeverTheShooter() {
        // The shooter is at z -1, the target at z -0.3 and the block face at z 0. The first tick
        // reaches z 0.5 and crosses both the target and the block, and the entity is reported. The
        // path starts inside the shooter's own box, which must not count as a hit.
        player.setPos(0.5, 0, -1);
        player.setOldPosAndRot();
        level.setBlock(new BlockPos(0, 1, 0), true);
        RemotePlayer target = new RemotePlayer(level, "target");
        target.setPos(0.5, 0, -0.3);
        level.addEntity(target);
        launch(Items.SNOWBALL, 0, false);
        HitResult hit = sim.tick();
        assertSame(target, assertInstanceOf(EntityHitResult.class, hit).getEntity());
    }

    @Test
    void launchesNothingFromAnUndrawnBowAnEmptyCrossbowOrAnotherItem() {
        // Drawn 2 ticks the power is 0.07, 3 ticks 0.1075: the threshold is 0.1
        assertFalse(launch(Items.BOW, 2, false));
        // Bow power is (t*t + 2t) / 3, where t is the ticks drawn divided by 20.
        assertTrue(launch(Items.BOW, 3, false));
        // A crossbow without the charged projectiles component and one holding an empty list both
        // launch nothing.
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        assertFalse(sim.set(player, crossbow, 0, false, 1f));
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of()));
        assertFalse(sim.set(player, crossbow, 0, false, 1f));
        assertFalse(launch(Items.STONE, 0, false));
    }

    /**
     * stopUsingItem ends the previous draw, so every call counts its ticks from zero. The result
     * is whether sim.set accepted the item.
     */
    private boolean launch(Item item, int ticksDrawn, boolean inheritUserMotion) {
        player.stopUsingItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticksDrawn; i++) player.tickUsingItem();
        return sim.set(player, player.getMainHandItem(), 0, inheritUserMotion, 1f);
    }

    private Entity inFlight(EntityType<?> type, double vx, double vy, double vz) {
        Entity entity = type.create(level, EntitySpawnReason.LOAD);
        entity.setPos(0.5, 5, 0.5);
        entity.setDeltaMovement(new Vec3(vx, vy, vz));
        level.addEntity(entity);
        return entity;
    }

    // The displacement of the next tick
    private Vector3d step() {
        Vector3d before = new Vector3d(sim.pos);
        sim.tick();
        return new Vector3d(sim.pos).sub(before);
    }

    /**
     * Each axis is compared on its own with a 1e-6 tolerance, so a failure names the axis.
     */
    private static void assertVec(double x, double y, double z, Vector3d actual) {
        assertEquals(x, actual.x, 1e-6, "x");
        assertEquals(y, actual.y, 1e-6, "y");
        assertEquals(z, actual.z, 1e-6, "z");
    }
}
