/*
 * Drives the config screen as a user would, by clicking visible widgets found by their text, over
 * a config file in which every value starts off its default. Cancel must leave the live config,
 * the file and the key bindings untouched. Reset then Done must save the defaults and restore the
 * toggle key. The line width buttons must stop at their bounds. The Minecraft instance, the file
 * and the config returned by TrajectorysConfig.get() are shared by all tests, and a new screen is
 * opened before each.
 */
package JP.BrileTec.trajectorys.client;

import static JP.BrileTec.trajectorys.client.TrajectorysKeyBindings.TOGGLE;
import static org.junit.jupiter.api.Assertions.*;

import JP.BrileTec.simpleguiapi.client.SimpleGuiConfigScreen;
import JP.BrileTec.trajectorys.config.TrajectorysConfig;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class TrajectorysConfigGuiTest {
    private static final Gson GSON = new Gson();

    @TempDir
    static Path gameDir;
    static Minecraft mc;
    static Path file;
    Screen screen;

    // The saved config has every value off its default, so a reset that misses one shows
    @BeforeAll
    static void startGame() throws Exception {
        mc = new Minecraft(gameDir.toFile());
        TrajectorysLocalization.applyGlobalTranslations(mc);
        // The file goes where TrajectorysConfig reads it, config/trajectorys.json under the game
        // directory. It is written before any test calls get(), so the first load reads these
        // changed values.
        file = Files.createDirectories(gameDir.resolve("config")).resolve("trajectorys.json");
        Files.writeString(file, offDefault(GSON.toJsonTree(new TrajectorysConfig())).toString());
    }

    @BeforeEach
    void open() {
        // With a null parent, closing the screen leaves no screen open, which the Cancel and Done
        // tests check.
        screen = TrajectorysConfigGui.create(null);
        mc.setScreen(assertInstanceOf(SimpleGuiConfigScreen.class, screen));
    }

    @Test
    void cancelLeavesTheConfigTheFileAndTheKeysAsTheyWere() throws Exception {
        TrajectorysConfig config = TrajectorysConfig.get();
        JsonElement live = GSON.toJsonTree(config);
        String saved = Files.readString(file);
        String toggleKey = TOGGLE.saveString();
        tab("General");
        click(inRow("Enable Trajectorys", config.enableMod ? "ON" : "OFF"));
        tab("Keys");
        // Clicking the key button and pressing K rebinds the key at once, before Cancel, so Cancel
        // has to put the old key back.
        click(inRow("Toggle Trajectories", TOGGLE.getTranslatedKeyMessage().getString()));
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_K, 0, 0));
        assertNotEquals(toggleKey, TOGGLE.saveString());
        click(widget("Cancel"));
        assertEquals(live, GSON.toJsonTree(config));
        assertEquals(saved, Files.readString(file));
        assertEquals(toggleKey, TOGGLE.saveString());
        assertNull(mc.screen);
    }

    @Test
    void resetThenDoneSavesTheDefaults() throws Exception {
        // The key is changed directly rather than through the screen, so only Reset can return it
        // to its default.
        TOGGLE.setKey(InputConstants.getKey(new KeyEvent(GLFW.GLFW_KEY_K, 0, 0)));
        click(widget("Reset"));
        click(widget("Done"));
        JsonElement defaults = GSON.toJsonTree(new TrajectorysConfig());
        assertEquals(defaults, GSON.toJsonTree(TrajectorysConfig.get()));
        assertEquals(defaults, JsonParser.parseString(Files.readString(file)));
        assertEquals(TOGGLE.getDefaultKey().getName(), TOGGLE.saveString());
        assertNull(mc.screen);
    }

    @Test
    void lineWidthStaysWithinItsBounds() {
        tab("Rendering");
        // Forty clicks each way are more than enough to reach the 8.00 and 0.50 bounds, and the
        // value must not pass them.
        for (int i = 0; i < 40; i++) click(inRow("Line Width", "+"));
        inRow("Line Width", "8.00");
        for (int i = 0; i < 40; i++) click(inRow("Line Width", "-"));
        inRow("Line Width", "0.50");
        click(widget("Done"));
        assertEquals(0.5, TrajectorysConfig.get().lineWidth);
    }

    /**
     * Copies the JSON tree with each value moved off its default. Booleans are flipped, and
     * decimals and integers are raised by 1. Objects such as the type toggles are handled field by
     * field, so lineWidth 2.0 becomes 3.0 and each toggle's true becomes false.
     */
    private static JsonElement offDefault(JsonElement value) {
        if (value.isJsonObject()) {
            JsonObject changed = new JsonObject();
            value.getAsJsonObject().entrySet().forEach(e -> changed.add(e.getKey(), offDefault(e.getValue())));
            return changed;
        }
        JsonPrimitive p = value.getAsJsonPrimitive();
        if (p.isBoolean()) return new JsonPrimitive(!p.getAsBoolean());
        if (p.isNumber()) return p.getAsString().contains(".") ? new JsonPrimitive(p.getAsDouble() + 1) : new JsonPrimitive(p.getAsInt() + 1);
        // The only text value is the HUD timing
        return new JsonPrimitive("ZOOMING");
    }

    private void tab(String title) {
        click(widget(title));
    }

    private AbstractWidget widget(String text) {
        return find(text, w -> true);
    }

    // The widget showing text in the row labelled label
    private AbstractWidget inRow(String label, String text) {
        // The first visible widget with the label's text sets the row, and the match is on that
        // widget's Y.
        int y = widget(label).getY();
        return find(text, w -> w.getY() == y);
    }

    private AbstractWidget find(String text, Predicate<AbstractWidget> where) {
        // Only visible widgets count, which keeps the rows of hidden tabs out. The first match in
        // children order is used.
        return screen.children().stream().filter(w -> w.visible && where.test(w) && w.getMessage().getString().equals(text))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + text));
    }

    private void click(AbstractWidget widget) {
        // Clicks the middle of the widget and fails unless the screen reports the click as
        // handled.
        assertTrue(screen.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
                widget.getY() + widget.getHeight() / 2.0, GLFW.GLFW_MOUSE_BUTTON_LEFT), false));
    }
}
