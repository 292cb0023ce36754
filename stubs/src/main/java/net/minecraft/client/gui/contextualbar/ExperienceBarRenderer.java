// Stand-in for the game's ExperienceBarRenderer: the experience bar above the hotbar.
package net.minecraft.client.gui.contextualbar;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ExperienceBarRenderer extends ContextualBarRenderer {
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.element("experience_bar_background");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.element("experience_bar");
    }
}
