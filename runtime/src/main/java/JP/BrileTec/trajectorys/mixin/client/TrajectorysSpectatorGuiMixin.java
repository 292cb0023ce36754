/*
 * Hooks the spectator GUI so the mod's HOTBAR visibility setting can cancel both the spectator
 * hotbar and its action text before either is drawn.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.spectator.SpectatorGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Each handler takes the target method's GuiGraphicsExtractor plus CallbackInfo, the signature
 * Mixin needs to attach at HEAD.
 */
@Mixin(SpectatorGui.class)
public class TrajectorysSpectatorGuiMixin {
    /**
     * The spectator hotbar and its action text both follow the HOTBAR setting, so hiding the
     * hotbar hides the spectator menu as well.
     */
    @Inject(method = "extractHotbar", at = @At("HEAD"), cancellable = true)
    private void trajectorys$hideSpectatorHotbar(GuiGraphicsExtractor extractor, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HOTBAR)) {
            ci.cancel();
        }
    }

    /**
     * A separate injection with the same HOTBAR check covers extractAction, so both targets return
     * early under one condition.
     */
    @Inject(method = "extractAction", at = @At("HEAD"), cancellable = true)
    private void trajectorys$hideSpectatorAction(GuiGraphicsExtractor extractor, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HOTBAR)) {
            ci.cancel();
        }
    }
}
