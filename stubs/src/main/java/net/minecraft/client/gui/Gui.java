// Stand-in for the game's Gui: the HUD; each part it draws is recorded by name.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.spectator.SpectatorGui;
import net.minecraft.client.gui.contextualbar.ContextualBarRenderer;
import net.minecraft.client.gui.contextualbar.ExperienceBarRenderer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

public class Gui {
    // The stand-in player's health, food and experience level are fixed
    private static final int HEALTH = 20;
    private static final int EXPERIENCE_LEVEL = 30;

    private final Minecraft minecraft;
    private final SpectatorGui spectatorGui = new SpectatorGui();
    private final ContextualBarRenderer experienceBar = new ExperienceBarRenderer();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        extractHotbarAndDecorations(graphics, deltaTracker);
        if (minecraft.player.isSpectator()) {
            spectatorGui.extractAction(graphics);
        } else {
            extractSelectedItemName(graphics);
        }
        extractBossOverlay(graphics, deltaTracker);
        extractScoreboardSidebar(graphics, deltaTracker);
        extractChat(graphics, deltaTracker);
    }

    private void extractHotbarAndDecorations(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        LocalPlayer player = minecraft.player;
        if (player.isSpectator()) {
            spectatorGui.extractHotbar(graphics);
            return;
        }
        extractItemHotbar(graphics, deltaTracker);
        experienceBar.extractBackground(graphics, deltaTracker);
        experienceBar.extractRenderState(graphics, deltaTracker);
        ContextualBarRenderer.renderExperienceLevel(graphics, minecraft.font, EXPERIENCE_LEVEL);
        // Hearts and food are recorded for every non-spectator here; the game's Gui draws them
        // only in game modes where the player can be hurt, not in creative.
        extractHearts(graphics, player, 10, 200, 10, -1, HEALTH, HEALTH, HEALTH, 0, false);
        extractFood(graphics, player, 200, 300);
        extractVehicleHealth(graphics);
    }

    private void extractBossOverlay(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.element("boss_overlay");
    }

    private void extractScoreboardSidebar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.element("scoreboard_sidebar");
    }

    private void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.element("chat");
    }

    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int xLeft, int y, int rowHeight, int regenIndex,
            float maxHealth, int health, int displayHealth, int absorption, boolean blinking) {
        graphics.element("hearts");
    }

    // The stand-in has no mounts to check, so this slot is drawn every frame
    private void extractVehicleHealth(GuiGraphicsExtractor graphics) {
        graphics.element("vehicle_health");
    }

    private void extractFood(GuiGraphicsExtractor graphics, Player player, int y, int xRight) {
        graphics.element("food");
    }

    private void extractItemHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.element("item_hotbar");
    }

    private void extractSelectedItemName(GuiGraphicsExtractor graphics) {
        // Recorded each frame while the main hand holds an item; the game's Gui shows the name
        // only briefly after the held item changes.
        if (!minecraft.player.getMainHandItem().isEmpty()) {
            graphics.element("selected_item_name");
        }
    }
}
