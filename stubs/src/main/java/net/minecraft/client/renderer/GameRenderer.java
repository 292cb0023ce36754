// Stand-in for the game's GameRenderer: draws one frame (camera, level, hands, HUD, open screen).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void render(DeltaTracker deltaTracker, GuiGraphicsExtractor graphics) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (minecraft.level != null && minecraft.player != null) {
            mainCamera.update(deltaTracker);
            minecraft.levelRenderer.renderLevel(deltaTracker, mainCamera);
            minecraft.renderBuffers().bufferSource().endBatch();
            // Hands are submitted in any camera mode here; the game draws them only in
            // first-person view.
            if (!minecraft.player.isSpectator()) {
                itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), graphics::element, minecraft.player, 0xF000F0);
            }
            minecraft.gui.extract(graphics, deltaTracker);
        }
        if (minecraft.screen != null) {
            minecraft.screen.extractRenderState(graphics, (int) minecraft.mouseHandler.xpos,
                    (int) minecraft.mouseHandler.ypos, partialTick);
        }
    }
}
