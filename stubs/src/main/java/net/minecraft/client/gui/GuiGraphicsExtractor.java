// Stand-in for the game's GuiGraphicsExtractor: records what a frame's GUI draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    /** HUD elements and first-person parts drawn, by name, in order. */
    public final List<String> elements = new ArrayList<>();
    /** Texts drawn: "<text>" x,y #AARRGGBB. */
    public final List<String> texts = new ArrayList<>();
    public int fills;

    public void text(Font font, Component text, int x, int y, int color) {
        texts.add(String.format("\"%s\" %d,%d #%08X", text.getString(), x, y, color));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void element(String name) {
        elements.add(name);
    }
}
