package JP.BrileTec.trajectorys.client;

import JP.BrileTec.trajectorys.config.TrajectorysConfig;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * クライアント側の本体。キー入力・弾道の描画・着弾点ズームを担う。
 *
 * Both bootstraps reach this class by name: Fabric through the client entrypoint, NeoForge from
 * its first client tick. Everything after initialization is static and driven by the tick hook,
 * the level renderer hook and the scroll hook.
 */
public class TrajectorysClient {
    public static final Logger LOGGER = LoggerFactory.getLogger("trajectorys");

    /** Read by TrajectorysCameraMixin at the end of every Camera.update. */
    public static boolean isCameraOverridden;
    public static Vec3 currentCameraPos = Vec3.ZERO;
    public static float currentCameraYaw;
    public static float currentCameraPitch;

    /** Enough for any real path; a path that never lands (into the void) stops here. */
    private static final int MAX_STEPS = 500;
    /** The range the config screen gives zoomDefaultDistance. */
    private static final double MIN_ZOOM_DISTANCE = 1.0;
    private static final double MAX_ZOOM_DISTANCE = 50.0;

    /** One simulator reused for every path; each set(...) overwrites its whole state. */
    private static final ProjectileSimulator SIMULATOR = new ProjectileSimulator();

    private static boolean zoomKeyHeld;
    /** Set from zoomDefaultDistance on every new press of the zoom key; the wheel changes it. */
    private static double zoomDistance;

    /** The bootstrap calls this by reflection on a new instance. */
    public void onInitializeClient() {
        TrajectorysKeyBindings.init();
        // Reads config/trajectorys.json now rather than on the first frame.
        TrajectorysConfig.get();
    }

    public static boolean isZoomKeyPressed() {
        return zoomKeyHeld;
    }

    public static void onClientTick(Minecraft client) {
        // Cheap when nothing changed; rebuilds the overlay after the game swaps its language.
        TrajectorysLocalization.applyGlobalTranslations(client);
        TrajectorysConfig config = TrajectorysConfig.get();

        while (TrajectorysKeyBindings.TOGGLE.consumeClick()) {
            config.enableMod = !config.enableMod;
            TrajectorysConfig.save();
            if (config.playSound) {
                client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            }
        }

        while (TrajectorysKeyBindings.OPEN_CONFIG.consumeClick()) {
            client.setScreen(TrajectorysConfigGui.create(client.screen));
        }

        boolean held = TrajectorysKeyBindings.ZOOM.isDown();
        if (held && !zoomKeyHeld) {
            // Every new press starts from the configured distance; scrolling only lasts one hold.
            zoomDistance = config.zoomDefaultDistance;
        }
        zoomKeyHeld = held;
        // The camera position itself is set while rendering, where the landing point is known.
        if (!isZoomWanted(config)) {
            isCameraOverridden = false;
        }
    }

    /** Called from the config screen after the config and the options are saved. */
    public static void onConfigSaved() {
        zoomDistance = TrajectorysConfig.get().zoomDefaultDistance;
    }

    /**
     * Called by TrajectorysMouseHandlerMixin for every wheel event. Returns true when the wheel
     * was used for the zoom, so the game must not scroll the hotbar or the screen with it.
     */
    public static boolean onMouseScroll(double yOffset) {
        if (!isCameraOverridden) {
            return false;
        }
        // Wheel up brings the camera closer to the landing point.
        double sensitivity = TrajectorysConfig.get().zoomScrollSensitivity;
        zoomDistance = Mth.clamp(zoomDistance - yOffset * sensitivity, MIN_ZOOM_DISTANCE, MAX_ZOOM_DISTANCE);
        return true;
    }

    private static boolean isZoomWanted(TrajectorysConfig config) {
        return config.enableMod && config.enableZoom && zoomKeyHeld;
    }

    public static void onRenderWorld(PoseStack poseStack, float tickDelta, Camera camera) {
        TrajectorysConfig config = TrajectorysConfig.get();
        if (!config.enableMod) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        LocalPlayer self = client.player;
        boolean zoomWanted = isZoomWanted(config);
        Renderer renderer = new Renderer(config, poseStack, camera.position(), client.renderBuffers().bufferSource());

        // The own path is also needed for the zoom, even when it is not drawn.
        HitResult selfHit = null;
        if (self != null && (config.showSelf || zoomWanted)) {
            Path path = simulateHeldItem(config, self, tickDelta);
            if (path != null) {
                selfHit = path.hit;
                if (config.showSelf) {
                    renderer.draw(path);
                }
            }
        }

        if (config.showOthers) {
            for (AbstractClientPlayer player : client.level.players()) {
                if (player != self) {
                    renderer.draw(simulateHeldItem(config, player, tickDelta));
                }
            }
        }

        if (config.showProjectiles) {
            for (Entity entity : client.level.entitiesForRendering()) {
                TrajectoryType type = TrajectoryType.fromEntity(entity);
                if (type != null && config.isTrajectoryTypeEnabled(type) && SIMULATOR.set(entity, tickDelta)) {
                    renderer.draw(simulate());
                }
            }
        }

        updateZoomCamera(zoomWanted ? selfHit : null, self, tickDelta);
    }

    /**
     * Places the camera on the player's line of sight, zoomDistance before the landing point, and
     * turns it the way the player looks. The camera mixin applies it from the next Camera.update.
     */
    private static void updateZoomCamera(HitResult hit, LocalPlayer player, float tickDelta) {
        if (hit == null) {
            isCameraOverridden = false;
            return;
        }
        Vec3 look = player.getViewVector(tickDelta);
        Vec3 target = hit.getLocation();
        currentCameraPos = new Vec3(target.x - look.x * zoomDistance, target.y - look.y * zoomDistance,
                target.z - look.z * zoomDistance);
        currentCameraYaw = player.getYRot(tickDelta);
        currentCameraPitch = player.getXRot(tickDelta);
        isCameraOverridden = true;
    }

    /**
     * The main hand wins; the off hand is used when the main hand gives no enabled type or nothing
     * to launch (a bow not drawn yet, an empty crossbow).
     */
    private static Path simulateHeldItem(TrajectorysConfig config, LivingEntity user, float tickDelta) {
        for (ItemStack stack : new ItemStack[] {user.getMainHandItem(), user.getOffhandItem()}) {
            TrajectoryType type = TrajectoryType.fromItem(stack.getItem());
            if (type != null && config.isTrajectoryTypeEnabled(type) && SIMULATOR.set(user, stack, 0, true, tickDelta)) {
                return simulate();
            }
        }
        return null;
    }

    /** Runs the set-up simulator until it hits something or MAX_STEPS runs out. */
    private static Path simulate() {
        List<Vec3> points = new ArrayList<>();
        points.add(new Vec3(SIMULATOR.pos.x, SIMULATOR.pos.y, SIMULATOR.pos.z));
        HitResult hit = null;
        for (int step = 0; step < MAX_STEPS && hit == null; step++) {
            hit = SIMULATOR.tick();
            points.add(new Vec3(SIMULATOR.pos.x, SIMULATOR.pos.y, SIMULATOR.pos.z));
        }
        return new Path(points, hit);
    }

    /** Points in world coordinates; hit is null when the path ran out of steps. */
    private record Path(List<Vec3> points, HitResult hit) {
    }

    /** Draws paths for one frame, relative to the camera and through the given pose stack. */
    private record Renderer(TrajectorysConfig config, PoseStack poseStack, Vec3 cameraPos,
                            MultiBufferSource.BufferSource bufferSource) {
        void draw(Path path) {
            if (path == null) {
                return;
            }
            if (config.renderLine) {
                RenderType type = lineType(config.lineWidth);
                if (type != null) {
                    VertexConsumer consumer = bufferSource.getBuffer(type);
                    for (int i = 1; i < path.points.size(); i++) {
                        line(consumer, path.points.get(i - 1), path.points.get(i), config.lineColor);
                    }
                    bufferSource.endBatch(type);
                }
            }
            if (config.renderHitBox && path.hit != null) {
                RenderType type = lineType(config.hitBoxLineWidth);
                if (type != null) {
                    int color = path.hit instanceof EntityHitResult ? config.entityHitColor : config.blockHitColor;
                    box(bufferSource.getBuffer(type), path.hit.getLocation(), config.boxSize / 2.0, color);
                    bufferSource.endBatch(type);
                }
            }
        }

        /** The 12 edges of a cube of side 2 * half around the center. */
        private void box(VertexConsumer consumer, Vec3 center, double half, int color) {
            double x0 = center.x - half, y0 = center.y - half, z0 = center.z - half;
            double x1 = center.x + half, y1 = center.y + half, z1 = center.z + half;
            for (double a : new double[] {y0, y1}) {
                for (double b : new double[] {z0, z1}) {
                    line(consumer, new Vec3(x0, a, b), new Vec3(x1, a, b), color);
                }
            }
            for (double a : new double[] {x0, x1}) {
                for (double b : new double[] {z0, z1}) {
                    line(consumer, new Vec3(a, y0, b), new Vec3(a, y1, b), color);
                }
            }
            for (double a : new double[] {x0, x1}) {
                for (double b : new double[] {y0, y1}) {
                    line(consumer, new Vec3(a, b, z0), new Vec3(a, b, z1), color);
                }
            }
        }

        private void line(VertexConsumer consumer, Vec3 from, Vec3 to, int color) {
            PoseStack.Pose pose = poseStack.last();
            // Line shaders widen the line across its normal, so the normal is the segment's
            // direction; a zero-length segment (a resting entity) gets any unit vector.
            float nx = (float) (to.x - from.x), ny = (float) (to.y - from.y), nz = (float) (to.z - from.z);
            float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (length > 0.0F) {
                nx /= length;
                ny /= length;
                nz /= length;
            } else {
                ny = 1.0F;
            }
            consumer.addVertex(pose, (float) (from.x - cameraPos.x), (float) (from.y - cameraPos.y), (float) (from.z - cameraPos.z))
                    .setColor(color).setNormal(pose, nx, ny, nz);
            consumer.addVertex(pose, (float) (to.x - cameraPos.x), (float) (to.y - cameraPos.y), (float) (to.z - cameraPos.z))
                    .setColor(color).setNormal(pose, nx, ny, nz);
        }

        /** Null when the game offers no usable line layer; that failure is logged once there. */
        private static RenderType lineType(double width) {
            return TrajectorysCompatibleLineRenderType.forWidth((float) width) instanceof RenderType type ? type : null;
        }
    }
}
