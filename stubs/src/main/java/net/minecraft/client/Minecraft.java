// Stand-in for the game's Minecraft: the client, holding the level, player, options, renderers and open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Gui gui = new Gui(this);
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    // GUI-scaled window size: 854x480 at scale 2
    private int guiWidth = 427;
    private int guiHeight = 240;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        // The game's own English strings (the stand-in's are the key names)
        Map<String, String> english = new HashMap<>(InputConstants.englishKeyNames());
        english.put("key.keyboard.unknown", "Not Bound");
        english.put("gui.done", "Done");
        english.put("gui.cancel", "Cancel");
        Language.inject(Language.of(english));
        options = new Options(this, gameDirectory);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    // A new GUI size; the open screen is laid out again
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    // One game tick: entities in flight move and the players' item use counts up
    public void tick() {
        if (level != null) {
            level.tickEntities();
            for (AbstractClientPlayer each : level.players()) {
                each.tickUsingItem();
            }
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }
}
