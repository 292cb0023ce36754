/*
 * Builds a translation overlay from the mod's bundled JSON language files and installs it as the
 * game's active Language, so the mod's keys resolve while every other key falls through to the
 * game's own language. applyGlobalTranslations loads en_us first and then the selected language on
 * top of it, so keys missing from the selected file keep their English text. The last applied
 * language code and the identity of the wrapped base Language are kept in static fields, so a call
 * changes nothing while both match and the overlay is still installed.
 */
package JP.BrileTec.trajectorys.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TrajectorysLocalization {
    private static final Logger LOGGER = LoggerFactory.getLogger("trajectorys");
    private static final String FALLBACK_LANGUAGE = "en_us";

    /**
     * Language code and base identity of the last injected overlay; the next call compares against
     * them to decide whether a rebuild is needed.
     */
    private static String appliedLanguageCode;
    private static int appliedBaseIdentity;

    private TrajectorysLocalization() {
    }

    /**
     * Only creates a translatable component; its text is looked up later through whichever
     * Language is installed, which includes the overlay once applied.
     */
    public static Component tr(String key) {
        return Component.translatable(key);
    }

    public static void applyGlobalTranslations(Minecraft client) {
        if (client == null || client.options == null) {
            return;
        }

        String languageCode = normalizeLanguageCode(client.options.languageCode);
        Language current = Language.getInstance();
        // Unwrapping means a reapply wraps the original base language rather than the previous
        // overlay, so overlays never nest.
        Language base = unwrap(current);
        // Identity detects when another Language instance has replaced the base, which forces a
        // fresh overlay over the new base.
        int baseIdentity = System.identityHashCode(base);

        if (current instanceof OverlayLanguage && languageCode.equals(appliedLanguageCode)
                && baseIdentity == appliedBaseIdentity) {
            return;
        }

        Map<String, String> overlay = new HashMap<>();
        // Later puts overwrite earlier ones: if the selected file lacks a key that en_us has, the
        // English value stays in the map.
        loadLanguageFile(FALLBACK_LANGUAGE, overlay);
        if (!FALLBACK_LANGUAGE.equals(languageCode)) {
            loadLanguageFile(languageCode, overlay);
        }
        // When no file is found, nothing is injected and the stored state is left unchanged, so
        // the next call tries again.
        if (overlay.isEmpty()) {
            return;
        }

        Language.inject(new OverlayLanguage(base, overlay));
        appliedLanguageCode = languageCode;
        appliedBaseIdentity = baseIdentity;
    }

    /**
     * For example "EN_US" becomes "en_us", and null or blank becomes "en_us".
     */
    private static String normalizeLanguageCode(String languageCode) {
        if (languageCode == null || languageCode.isBlank()) {
            return FALLBACK_LANGUAGE;
        }
        return languageCode.toLowerCase(Locale.ROOT);
    }

    private static Language unwrap(Language language) {
        if (language instanceof OverlayLanguage overlayLanguage) {
            return overlayLanguage.delegate;
        }
        return language;
    }

    private static void loadLanguageFile(String languageCode, Map<String, String> target) {
        // Roots are tried in order, and the first file that exists and parses ends the search, so
        // the second root is read only when the first is missing or fails.
        String[] roots = {"/assets/trajectorys_localization/lang/", "/assets/trajectorys/lang/"};
        for (String root : roots) {
            String path = root + languageCode + ".json";
            try (InputStream stream = TrajectorysLocalization.class.getResourceAsStream(path)) {
                if (stream == null) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        JsonElement value = entry.getValue();
                        // Objects, arrays and JSON null are skipped; only primitive values become
                        // strings.
                        if (value != null && value.isJsonPrimitive()) {
                            target.put(entry.getKey(), value.getAsString());
                        }
                    }
                }
                return;
            } catch (IOException | RuntimeException exception) {
                LOGGER.warn("Failed to load Trajectorys language file {}", path, exception);
            }
        }
    }

    /**
     * Lookups check the overlay first and then the delegate, while text direction and visual
     * ordering always come from the delegate.
     */
    private static final class OverlayLanguage extends Language {
        private final Language delegate;
        private final Map<String, String> overlay;

        private OverlayLanguage(Language delegate, Map<String, String> overlay) {
            this.delegate = delegate;
            this.overlay = Map.copyOf(overlay);
        }

        @Override
        public String getOrDefault(String key, String defaultValue) {
            String value = overlay.get(key);
            if (value != null) {
                return value;
            }
            return delegate.getOrDefault(key, defaultValue);
        }

        @Override
        public boolean has(String key) {
            return overlay.containsKey(key) || delegate.has(key);
        }

        @Override
        public boolean isDefaultRightToLeft() {
            return delegate.isDefaultRightToLeft();
        }

        @Override
        public FormattedCharSequence getVisualOrder(FormattedText text) {
            return delegate.getVisualOrder(text);
        }
    }
}
