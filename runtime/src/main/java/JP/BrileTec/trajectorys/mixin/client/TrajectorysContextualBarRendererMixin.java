/*
 * Cancels the client's experience-level drawing at its start whenever the HUD visibility check
 * reports the level bar as hidden.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.minecraft.client.gui.contextualbar.ContextualBarRenderer")
public class TrajectorysContextualBarRendererMixin {
	/**
	 * With Pseudo and require = 0, a missing target class or method leaves the game running
	 * without this injection instead of failing.
	 */
	@Inject(
		method = "renderExperienceLevel",
		at = @At("HEAD"),
		cancellable = true,
		require = 0
	)
	private static void trajectorys$hideExperienceLevel(
		final GuiGraphicsExtractor extractor,
		final Font font,
		final int level,
		final CallbackInfo ci
	) {
		// Cancelling at HEAD skips the entire original draw, and otherwise it runs unchanged.
		if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
			ci.cancel();
		}
	}
}
