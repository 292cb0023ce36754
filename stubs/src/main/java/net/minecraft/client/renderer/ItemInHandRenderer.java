// Stand-in for the game's ItemInHandRenderer: draws the first-person hands and held items.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;

public class ItemInHandRenderer {
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector,
            LocalPlayer player, int light) {
        collector.submit("hands");
    }
}
