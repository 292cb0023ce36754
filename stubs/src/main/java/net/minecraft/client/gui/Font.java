// Stand-in for the game's Font: a font whose lines are 9 GUI pixels high.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}
