// Stand-in for the game's Component: literal or translatable text, resolved through Language.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }
}
