package JP.BrileTec.simpleguiapi.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

/**
 * Everything a SimpleGuiConfigScreen shows: title, tabs, entries, the texts of its fixed buttons and
 * values, and the callbacks. Entries only read and write through their getters and setters, so the
 * caller decides whether edits go to a draft or to live objects.
 */
public record SimpleGuiDefinition(String titleKey, List<SimpleGuiTab> tabs, List<SettingEntry> entries,
        SimpleGuiCallbacks callbacks, String resetButtonKey, String keyCaptureHintKey, String onValueKey,
        String offValueKey, String pressKeyValueKey) {

    public SimpleGuiDefinition {
        tabs = List.copyOf(tabs);
        entries = List.copyOf(entries);
    }

    public static Builder builder(String titleKey) {
        return new Builder(titleKey);
    }

    /** The entries the given tab shows, in the order they were added. */
    public List<SettingEntry> entriesOf(SimpleGuiTab tab) {
        List<SettingEntry> shown = new ArrayList<>();
        for (SettingEntry entry : entries) {
            if (tab.shows(entry)) {
                shown.add(entry);
            }
        }
        return shown;
    }

    /** A row of the screen: the tab id it belongs to and the translation key of its label. */
    public sealed interface SettingEntry permits BooleanSetting, EnumSetting, DoubleSetting, ColorSetting,
            KeyBindSetting {
        String category();

        String key();
    }

    public record BooleanSetting(String category, String key, Supplier<Boolean> getter, Consumer<Boolean> setter)
            implements SettingEntry {
        public void toggle() {
            setter.accept(!getter.get());
        }
    }

    public record EnumSetting<E>(String category, String key, Supplier<E> getter, Consumer<E> setter, List<E> values,
            Function<E, Component> labeler) implements SettingEntry {
        public Component label() {
            return labeler.apply(getter.get());
        }

        /** Moves to the next value, wrapping; an unknown current value moves to the first. */
        public void cycle() {
            int index = values.indexOf(getter.get());
            setter.accept(values.get((index + 1) % values.size()));
        }
    }

    public record DoubleSetting(String category, String key, DoubleSupplier getter, DoubleConsumer setter,
            double step, double min, double max, String format) implements SettingEntry {
        /** Moves by one step in the given direction (+1 or -1) and stays within min and max. */
        public void step(int direction) {
            double next = Math.max(min, Math.min(max, getter.getAsDouble() + direction * step));
            // Rounding drops the binary noise of repeated steps (0.1 + 0.01 = 0.11000000000000001),
            // which would otherwise end up in the saved file.
            setter.accept(Math.round(next * 1e6) / 1e6);
        }

        public String text() {
            return String.format(Locale.ROOT, format, getter.getAsDouble());
        }
    }

    /**
     * Shown and typed as "#AARRGGBB", or "#RRGGBB" without alpha (the '#' is optional when typing;
     * with alpha, six digits mean opaque). Without alpha the stored alpha bits are kept.
     */
    public record ColorSetting(String category, String key, IntSupplier getter, IntConsumer setter, boolean withAlpha)
            implements SettingEntry {
        public String text() {
            int value = getter.getAsInt();
            return withAlpha ? String.format(Locale.ROOT, "#%08X", value)
                    : String.format(Locale.ROOT, "#%06X", value & 0xFFFFFF);
        }

        /** Applies the text if it is a well-formed colour; otherwise leaves the value and returns false. */
        public boolean parse(String text) {
            String hex = text.trim();
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            }
            boolean full = withAlpha && hex.length() == 8;
            if (!(full || hex.length() == 6) || !hex.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
                return false;
            }
            int parsed = (int) Long.parseLong(hex, 16);
            int alpha = withAlpha ? 0xFF000000 : getter.getAsInt() & 0xFF000000;
            setter.accept(full ? parsed : alpha | parsed);
            return true;
        }
    }

    /** Edits the live mapping itself; undoing that is the cancel callback's job. */
    public record KeyBindSetting(String category, String key, KeyMapping keyMapping) implements SettingEntry {
    }

    public static final class Builder {
        private final String titleKey;
        private final List<SimpleGuiTab> tabs = new ArrayList<>();
        private final List<SettingEntry> entries = new ArrayList<>();
        private SimpleGuiCallbacks callbacks;
        private String resetButtonKey;
        private String keyCaptureHintKey;
        private String onValueKey;
        private String offValueKey;
        private String pressKeyValueKey;

        private Builder(String titleKey) {
            this.titleKey = titleKey;
        }

        public Builder addTab(SimpleGuiTab tab) {
            tabs.add(tab);
            return this;
        }

        public Builder addEntries(List<? extends SettingEntry> added) {
            entries.addAll(added);
            return this;
        }

        public Builder callbacks(SimpleGuiCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder resetButtonKey(String key) {
            this.resetButtonKey = key;
            return this;
        }

        public Builder keyCaptureHintKey(String key) {
            this.keyCaptureHintKey = key;
            return this;
        }

        public Builder onValueKey(String key) {
            this.onValueKey = key;
            return this;
        }

        public Builder offValueKey(String key) {
            this.offValueKey = key;
            return this;
        }

        public Builder pressKeyValueKey(String key) {
            this.pressKeyValueKey = key;
            return this;
        }

        public SimpleGuiDefinition build() {
            return new SimpleGuiDefinition(titleKey, tabs, entries, callbacks, resetButtonKey, keyCaptureHintKey,
                    onValueKey, offValueKey, pressKeyValueKey);
        }
    }
}
