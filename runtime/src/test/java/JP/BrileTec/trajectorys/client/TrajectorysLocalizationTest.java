/*
 * Checks how TrajectorysLocalization.applyGlobalTranslations layers translations: the chosen
 * language first, then the mod's English, then the game's own strings. A Japanese file with one
 * mod key and one key of its own is written once into a temp resource root. Each test builds a new
 * Minecraft, which injects the English base language, and loads the mod class again through
 * FreshModClasses with that root. It calls the method by reflection, so nothing from an earlier
 * apply carries over.
 */
package JP.BrileTec.trajectorys.client;

import static org.junit.jupiter.api.Assertions.*;

import JP.BrileTec.trajectorys.FreshModClasses;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrajectorysLocalizationTest {
    private static final String TOGGLE = "key.trajectorys.toggle";

    @TempDir
    static Path resources;
    @TempDir
    Path gameDir;
    Minecraft mc;
    Method apply;

    // A partial Japanese file beside the mod's English one
    @BeforeAll
    static void writeJapanese() throws Exception {
        Path lang = Files.createDirectories(resources.resolve("assets/trajectorys/lang"));
        Files.writeString(lang.resolve("ja_jp.json"), "{\"" + TOGGLE + "\": \"軌道切替\", \"only.ja\": \"日本語\"}");
    }

    // Each case starts the game anew: its base language, and the mod with nothing applied yet
    @BeforeEach
    void startGame() throws Exception {
        mc = new Minecraft(gameDir.toFile());
        apply = FreshModClasses.load(TrajectorysLocalization.class.getName(), resources.toUri().toURL())
                .getMethod("applyGlobalTranslations", Minecraft.class);
    }

    @Test
    void selectedLanguageFallsBackToEnglishThenToTheGame() throws Exception {
        mc.options.languageCode = "ja_jp";
        apply.invoke(null, mc);
        // The toggle text comes from the Japanese file, the zoom key is missing there and falls to
        // English, and the unbound key exists only in the game's base strings.
        assertEquals("軌道切替", text(TOGGLE));
        assertEquals("Zoom to Landing Point", text("key.trajectorys.zoom"));
        assertEquals("Not Bound", text("key.keyboard.unknown"));
    }

    @Test
    void applyingAgainDoesNotNestTheOverlay() throws Exception {
        mc.options.languageCode = "ja_jp";
        apply.invoke(null, mc);
        Language japanese = Language.getInstance();
        apply.invoke(null, mc);
        // A second apply in the same language keeps the very same Language instance in place.
        assertSame(japanese, Language.getInstance());
        mc.options.languageCode = "en_us";
        apply.invoke(null, mc);
        assertEquals("Toggle Trajectories", text(TOGGLE));
        // Had the Japanese overlay stayed underneath, its own key would still resolve
        assertEquals("only.ja", text("only.ja"));
    }

    @Test
    void rebuiltOverANewBaseLanguage() throws Exception {
        apply.invoke(null, mc);
        // The game's language is replaced outside the mod, so the next apply has to sit on top of
        // this new base.
        Language.inject(Language.of(Map.of("base.only", "new base")));
        apply.invoke(null, mc);
        assertEquals("new base", text("base.only"));
        assertEquals("Toggle Trajectories", text(TOGGLE));
    }

    private static String text(String key) {
        return Component.translatable(key).getString();
    }
}
