/*
 * Lets the HUD settings hide the experience bar. Both hooks run at the start of the game's bar
 * drawing and cancel it while TrajectorysHudVisibility reports LEVEL_BAR as hidden. Each checks
 * afresh on every call, and nothing is kept between them.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.contextualbar.ExperienceBarRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ExperienceBarRenderer.class)
public class TrajectorysExperienceBarRendererMixin {
    /**
     * The background and the fill each check LEVEL_BAR. Cancelling at HEAD skips the game's
     * drawing for that part entirely.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void trajectorys$hideExperienceBackground(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            ci.cancel();
        }
    }

    /**
     * The fill needs its own cancel, because with only the background hook the bar itself would
     * still be drawn.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void trajectorys$hideExperienceBar(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            ci.cancel();
        }
    }
}
