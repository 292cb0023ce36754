/*
 * Hooks the first-person hand renderer so the mod's HUD visibility setting can stop the player's
 * hands and held items from being drawn.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The handler's parameters mirror renderHandsWithItems followed by CallbackInfo, as Mixin requires
 * to bind the injection; none of them is read.
 */
@Mixin(ItemInHandRenderer.class)
public class TrajectorysItemInHandRendererMixin {
    /**
     * Cancelling at HEAD skips all first-person hand and held-item drawing whenever HELD_ITEM_NAME
     * is set to hide.
     */
    @Inject(
            method = "renderHandsWithItems",
            at = @At("HEAD"),
            cancellable = true
    )
    private void trajectorys$hideHeldItemInHand(
            float partialTick,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            LocalPlayer player,
            int light,
            CallbackInfo ci
    ) {
        // The visibility check runs on every call, so a changed setting applies on the next render
        // without any reload.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HELD_ITEM_NAME)) {
            ci.cancel();
        }
    }
}
