/*
 * Cancels two drawing methods of class_365 at their start whenever TrajectorysHudVisibility
 * reports HOTBAR as hidden, tying both to that single setting.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_365;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_365.class)
public class TrajectorysSpectatorGuiMixin {
    /**
     * Because require = 0, a missing target method does not stop loading; that part is then simply
     * never hidden.
     */
    @Inject(method = "method_1978", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideSpectatorHotbar(class_332 extractor, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HOTBAR)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_71054", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideSpectatorAction(class_332 extractor, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HOTBAR)) {
            ci.cancel();
        }
    }
}
