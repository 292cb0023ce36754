/*
 * Hides chosen parts of the client HUD by hooking Gui's drawing methods. Each HEAD injection asks
 * TrajectorysHudVisibility.shouldHide about one element and, on true, cancels the whole vanilla
 * method so nothing it would draw appears. No state is kept here: visibility is queried afresh on
 * every call, so a change elsewhere takes effect the next time the method runs. The one redirect
 * handles the level number drawn inside the hotbar-and-decorations pass, where cancelling the
 * method would also drop everything else that pass draws.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.contextualbar.ContextualBarRenderer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(Gui.class)
public class TrajectorysGuiMixin {
    /**
     * Every hook in this class uses require = 0, so a target missing in the running game version
     * is skipped instead of stopping the load.
     */
    @Inject(method = "extractBossOverlay", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideBossOverlay(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Cancelling at HEAD means none of the method body runs, so the boss overlay is skipped as
        // a whole rather than piece by piece.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.BOSS_BAR)) {
            ci.cancel();
        }
    }

    @Inject(method = "extractScoreboardSidebar", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideScoreboard(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Same pattern as the boss overlay, keyed to the SCOREBOARD element.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.SCOREBOARD)) {
            ci.cancel();
        }
    }

    @Inject(method = "extractChat", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideChat(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Only this drawing call is skipped; because shouldHide is read on every call, chat shows
        // again as soon as it returns false.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.CHAT)) {
            ci.cancel();
        }
    }

    /**
     * Hearts and vehicle health both hide under HP.
     */
    @Inject(method = "extractHearts", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideHearts(
        GuiGraphicsExtractor extractor,
        Player player,
        int xLeft,
        int y,
        int rowHeight,
        int regenIndex,
        float maxHealth,
        int health,
        int displayHealth,
        int absorption,
        boolean blinking,
        CallbackInfo ci
    ) {
        // The handler must list every parameter of extractHearts in order even though none is
        // read; if the game's signature differs, require = 0 leaves this hook unapplied instead of
        // failing.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HP)) {
            ci.cancel();
        }
    }

    @Inject(method = "extractVehicleHealth", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideVehicleHealth(GuiGraphicsExtractor extractor, CallbackInfo ci) {
        // Uses the same HP element as the hearts hook, so one setting hides both the player's and
        // the mount's health.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HP)) {
            ci.cancel();
        }
    }

    @Inject(method = "extractFood", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideFood(GuiGraphicsExtractor extractor, Player player, int y, int xRight, CallbackInfo ci) {
        // Food is tied to the SP element, not to HP, so the two bars can be hidden independently.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.SP)) {
            ci.cancel();
        }
    }

    @Inject(method = "extractItemHotbar", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideItemHotbar(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Cancelling this method does not by itself stop the selected item name; that has its own
        // hook below, which also checks HOTBAR.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HOTBAR)) {
            ci.cancel();
        }
    }

    /**
     * The selected item name hides when either HOTBAR or HELD_ITEM_NAME is hidden.
     */
    @Inject(method = "extractSelectedItemName", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideSelectedItemName(GuiGraphicsExtractor extractor, CallbackInfo ci) {
        // The OR short-circuits, so HELD_ITEM_NAME is only queried when HOTBAR is shown; either
        // one being hidden is enough to cancel.
        if (
            TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HOTBAR)
                || TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HELD_ITEM_NAME)
        ) {
            ci.cancel();
        }
    }

    /**
     * LEVEL_BAR is also checked by the redirect below and in the experience bar renderer mixin, so
     * hiding it covers every path that draws the level.
     */
    @Inject(method = "renderExperienceLevel", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideSplitExperienceLevel(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        // This covers the level when drawn through this separate method; the redirect below covers
        // the call made inside extractHotbarAndDecorations.
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            ci.cancel();
        }
    }

    /**
     * Only this one call inside extractHotbarAndDecorations is replaced, and the rest of that method still runs.
     * When LEVEL_BAR is shown, the original static method is called with the same arguments.
     */
    @Redirect(
        method = "extractHotbarAndDecorations",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/contextualbar/ContextualBarRenderer;renderExperienceLevel(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;I)V"
        ),
        require = 0
    )
    private void trajectorys$maybeExtractExperienceLevel(GuiGraphicsExtractor extractor, Font font, int level) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            // Returning without calling the original skips only the level number, and
            // extractHotbarAndDecorations carries on drawing the rest.
            return;
        }

        // Forwarding is required because the redirect replaces the call outright; without this
        // line the level would vanish even when LEVEL_BAR is shown.
        ContextualBarRenderer.renderExperienceLevel(extractor, font, level);
    }
}
