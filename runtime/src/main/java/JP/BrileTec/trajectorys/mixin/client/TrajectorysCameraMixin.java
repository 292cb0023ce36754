/*
 * After each Camera.update finishes, replaces the camera position and rotation with values held in
 * TrajectorysClient while its override flag is set. Because this runs at RETURN, the override wins
 * over whatever update computed for the frame.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysClient;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class TrajectorysCameraMixin {
    @Inject(method = "update", at = @At("RETURN"))
    private void onUpdate(DeltaTracker deltaTracker, CallbackInfo ci) {
        if (TrajectorysClient.isCameraOverridden) {
            setPosition(TrajectorysClient.currentCameraPos.x, TrajectorysClient.currentCameraPos.y, TrajectorysClient.currentCameraPos.z);
            // Yaw goes to yRot and pitch to xRot, matching setRotation's parameter order.
            setRotation(TrajectorysClient.currentCameraYaw, TrajectorysClient.currentCameraPitch);
        }
    }

    @Shadow protected abstract void setRotation(float yRot, float xRot);
    @Shadow protected abstract void setPosition(double x, double y, double z);
}
