/*
 * After the setup method of class_4184 returns, overwrites the camera's position and rotation with
 * values held in TrajectorysClient, but only while isCameraOverridden is set. Two injections
 * target method_19321 with different first-parameter types, so either signature present at runtime
 * is matched. Because require = 0, the signature that is absent is skipped without failing. remap
 * = false keeps the intermediary names as written. Both hooks call one helper, which means the
 * override logic lives in one place.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class TrajectorysCameraMixin {
    @Inject(method = "method_19321(Lnet/minecraft/class_1937;Lnet/minecraft/class_1297;ZZF)V", at = @At("RETURN"), require = 0, remap = false)
    private void onSetup(class_1937 level, class_1297 entity, boolean detached, boolean inverseView, float partialTick, CallbackInfo ci) {
        trajectorys$applyCameraOverride();
    }

    @Inject(method = "method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V", at = @At("RETURN"), require = 0, remap = false)
    private void onSetupLegacy(class_1922 level, class_1297 entity, boolean detached, boolean inverseView, float partialTick, CallbackInfo ci) {
        trajectorys$applyCameraOverride();
    }

    @Unique
    private void trajectorys$applyCameraOverride() {
        if (TrajectorysClient.isCameraOverridden) {
            // Reads the shared static fields on every setup, so currentCameraPos must be set
            // before isCameraOverridden turns true, or this dereference throws.
            method_19327(
                    TrajectorysClient.currentCameraPos.x,
                    TrajectorysClient.currentCameraPos.y,
                    TrajectorysClient.currentCameraPos.z
            );
            method_19325(TrajectorysClient.currentCameraYaw, TrajectorysClient.currentCameraPitch);
        }
    }

    /**
     * The shadows bind to the target class's own methods, so these calls change the real camera's
     * state rather than a copy.
     */
    @Shadow protected abstract void method_19327(double x, double y, double z);
    @Shadow protected abstract void method_19325(float yaw, float pitch);
}
