package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11223;
import net.minecraft.class_1657;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class TrajectorysGuiMixin {
    /**
     * Every hook in this class uses require = 0, so a target missing in the running game version
     * is skipped instead of stopping the load.
     */
    @Inject(method = "method_70837", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideBossOverlay(class_332 extractor, class_9779 deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.BOSS_BAR)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_55803", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideScoreboard(class_332 extractor, class_9779 deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.SCOREBOARD)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_55802", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideChat(class_332 extractor, class_9779 deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.CHAT)) {
            ci.cancel();
        }
    }

    /**
     * Hearts and vehicle health both hide under HP.
     */
    @Inject(method = "method_37298", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideHearts(
        class_332 extractor,
        class_1657 player,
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
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HP)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1741", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideVehicleHealth(class_332 extractor, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HP)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_58477", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideFood(class_332 extractor, class_1657 player, int y, int xRight, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.SP)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideItemHotbar(class_332 extractor, class_9779 deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.HOTBAR)) {
            ci.cancel();
        }
    }

    /**
     * The selected item name hides when either HOTBAR or HELD_ITEM_NAME is hidden.
     */
    @Inject(method = "method_1749", at = @At("HEAD"), cancellable = true, require = 0)
    private void trajectorys$hideSelectedItemName(class_332 extractor, CallbackInfo ci) {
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
    private void trajectorys$hideSplitExperienceLevel(class_332 extractor, class_9779 deltaTracker, CallbackInfo ci) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            ci.cancel();
        }
    }

    /**
     * Only this one call inside method_55805 is replaced, and the rest of that method still runs.
     * When LEVEL_BAR is shown, the original static method is called with the same arguments.
     */
    @Redirect(
        method = "method_55805",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_11223;method_70866(Lnet/minecraft/class_332;Lnet/minecraft/class_327;I)V"
        ),
        require = 0
    )
    private void trajectorys$maybeExtractExperienceLevel(class_332 extractor, class_327 font, int level) {
        if (TrajectorysHudVisibility.shouldHide(TrajectorysHudVisibility.Element.LEVEL_BAR)) {
            return;
        }

        class_11223.method_70866(extractor, font, level);
    }
}
