package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysClient;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class TrajectorysMouseHandlerMixin {
    /**
     * While the camera is zoomed to the landing point the wheel changes the zoom distance, and
     * cancelling at HEAD keeps the game from also scrolling the hotbar or the open screen.
     */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void trajectorys$zoomScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        if (TrajectorysClient.onMouseScroll(yOffset)) {
            ci.cancel();
        }
    }
}
