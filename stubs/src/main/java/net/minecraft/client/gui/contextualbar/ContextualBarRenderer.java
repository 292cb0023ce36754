// Stand-in for the game's ContextualBarRenderer: a bar above the hotbar, and the experience level number.
package net.minecraft.client.gui.contextualbar;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class ContextualBarRenderer {
    public abstract void extractBackground(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);

    public abstract void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);

    public static void renderExperienceLevel(GuiGraphicsExtractor graphics, Font font, int level) {
        graphics.element("experience_level");
    }
}
