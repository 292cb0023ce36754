/*
 * Hooks into LevelRenderer so that, after a level render method returns, a trajectory overlay is
 * drawn. Both injections call one shared helper, which checks that a level, player, renderer and
 * camera exist, builds a fresh pose stack rotated to the camera's view, and passes it with the
 * partial tick to TrajectorysClient.onRenderWorld.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysClient;
import JP.BrileTec.trajectorys.client.TrajectorysMinecraftCompat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class WorldRendererMixin {

    /**
     * With require = 0, Mixin does not fail when no method named "renderLevel" matches. Injecting
     * at RETURN draws the overlay after the level.
     */
    @Inject(method = "renderLevel", at = @At("RETURN"), require = 0)
    private void trajectorys$renderLevel(CallbackInfo ci) {
        trajectorys$renderTrajectoryOverlay();
    }

    /**
     * Same hook for a method named "render", also optional.
     */
    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void trajectorys$render(CallbackInfo ci) {
        trajectorys$renderTrajectoryOverlay();
    }

    private void trajectorys$renderTrajectoryOverlay() {
        Minecraft client = Minecraft.getInstance();
        // With no level, player or game renderer there is nothing to draw, so the frame is
        // skipped.
        if (client.level == null || client.player == null || client.gameRenderer == null) {
            return;
        }

        // The compat helper can return null, and the frame is then skipped.
        Camera camera = TrajectorysMinecraftCompat.mainCamera(client);
        if (camera == null) {
            return;
        }

        // Rotate into the camera's view orientation
        PoseStack matrices = new PoseStack();
        // Pitch is applied before yaw, so vertices are turned by yaw first. Adding 180 means a yaw
        // of 0 becomes a 180 degree turn about Y.
        matrices.mulPose(Axis.XP.rotationDegrees(camera.xRot()));
        matrices.mulPose(Axis.YP.rotationDegrees(camera.yRot() + 180.0f));

        // The fraction of the current tick that has passed, used to place things between tick
        // positions.
        float tickDelta = client.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        TrajectorysClient.onRenderWorld(matrices, tickDelta, camera);
    }
}
