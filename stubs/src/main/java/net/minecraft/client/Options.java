// Stand-in for the game's Options: the key bindings and language, kept in options.txt as "name:value" lines.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping[] keyMappings;
    public String languageCode = "en_us";
    private final File optionsFile;
    // Lines this stand-in does not read are written back unchanged
    private final Map<String, String> otherLines = new LinkedHashMap<>();

    public Options(Minecraft minecraft, File gameDirectory) {
        // Only four key mappings exist in this stub; the game's Options defines many more, among
        // them attack, use and sneak.
        keyMappings = new KeyMapping[] {
                new KeyMapping("key.forward", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_W, KeyMapping.Category.MOVEMENT),
                new KeyMapping("key.jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT),
                new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_E, KeyMapping.Category.MISC),
                new KeyMapping("key.chat", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_T, KeyMapping.Category.MISC)
        };
        optionsFile = new File(gameDirectory, "options.txt");
        load();
    }

    public void load() {
        if (!optionsFile.isFile()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String name = line.substring(0, colon);
                String value = line.substring(colon + 1);
                if (name.equals("lang")) {
                    languageCode = value;
                    continue;
                }
                KeyMapping mapping = findKey(name);
                if (mapping != null) {
                    mapping.setKey(InputConstants.getKey(value));
                } else {
                    otherLines.put(name, value);
                }
            }
        } catch (IOException e) {
            System.err.println("Failed to load options: " + e);
        }
        KeyMapping.resetMapping();
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + languageCode);
        for (KeyMapping mapping : keyMappings) {
            lines.add("key_" + mapping.getName() + ":" + mapping.saveString());
        }
        otherLines.forEach((name, value) -> {
            if (findKey(name) == null) {
                lines.add(name + ":" + value);
            }
        });
        try {
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }

    private KeyMapping findKey(String optionName) {
        for (KeyMapping mapping : keyMappings) {
            if (optionName.equals("key_" + mapping.getName())) {
                return mapping;
            }
        }
        return null;
    }
}
