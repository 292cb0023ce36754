// Stand-in for the game's Language: the active translation table behind translatable text.
package net.minecraft.locale;

import java.util.Map;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    /**
     * Starts with an empty table, so every key reads back as its default until inject is called;
     * the game's default instance loads its English strings.
     */
    private static volatile Language instance = of(Map.of());

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** The game's own plain table (the stand-in's English strings). */
    public static Language of(Map<String, String> table) {
        Map<String, String> copy = Map.copyOf(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return copy.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String key) {
                return copy.containsKey(key);
            }

            @Override
            public boolean isDefaultRightToLeft() {
                return false;
            }

            @Override
            public FormattedCharSequence getVisualOrder(FormattedText text) {
                String value = text.getString();
                return () -> value;
            }
        };
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);

    public abstract boolean isDefaultRightToLeft();

    public abstract FormattedCharSequence getVisualOrder(FormattedText text);
}
