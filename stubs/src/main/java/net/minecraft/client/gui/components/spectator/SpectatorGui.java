// Stand-in for the game's SpectatorGui: the spectator hotbar and its action text.
package net.minecraft.client.gui.components.spectator;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class SpectatorGui {
    public void extractHotbar(GuiGraphicsExtractor graphics) {
        graphics.element("spectator_hotbar");
    }

    public void extractAction(GuiGraphicsExtractor graphics) {
        graphics.element("spectator_action");
    }
}
