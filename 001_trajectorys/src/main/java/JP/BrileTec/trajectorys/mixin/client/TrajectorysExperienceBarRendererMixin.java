/*
 * Skips two drawing methods of class_11224 entirely whenever TrajectorysHudVisibility reports
 * LEVEL_BAR as hidden. Each hook injects at HEAD and cancels, so none of the method's body runs.
 * The check is repeated on every call, so a change in visibility applies from the next call on.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11224;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_11224.class)
public class TrajectorysExperienceBarRendererMixin {
    /**
     * Both hooks test the same element, so the two parts are always hidden or shown together.
     */
    @Inject(method = "method_70865", at = @At("HEAD"), cancellable = true)
    private void trajectorys$hideExperienceBackground(class_332 extractor, class_9779 deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_70868", at = @At("HEAD"), cancellable = true)
    private void trajectorys$hideExperienceBar(class_332 extractor, class_9779 deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            ci.cancel();
        }
    }
}
