// Stand-in for the game's FormattedCharSequence: text laid out in display order.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
