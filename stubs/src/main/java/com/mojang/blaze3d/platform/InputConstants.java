// Stand-in for the game's InputConstants: keys named "key.keyboard.<glfw name>" from GLFW's key constants.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

public final class InputConstants {
    // GLFW's class loads its native library when initialized, so its constants are read from the class file.
    private static final Map<Integer, String> NAMES = readGlfwKeyNames();
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        if (key == null) {
            for (Map.Entry<Integer, String> entry : NAMES.entrySet()) {
                if (entry.getValue().equals(name)) {
                    return Type.KEYSYM.getOrCreate(entry.getKey());
                }
            }
            return UNKNOWN;
        }
        return key;
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYSYM.getOrCreate(event.key());
    }

    /** The game's English names of the keyboard keys: "key.keyboard.left.shift" -> "Left Shift". */
    public static Map<String, String> englishKeyNames() {
        Map<String, String> names = new LinkedHashMap<>();
        for (String name : NAMES.values()) {
            StringBuilder text = new StringBuilder();
            for (String word : name.substring("key.keyboard.".length()).split("\\.")) {
                text.append(text.length() > 0 ? " " : "").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            names.put(name, text.toString());
        }
        return names;
    }

    private static Map<Integer, String> readGlfwKeyNames() {
        Map<Integer, String> names = new LinkedHashMap<>();
        try (InputStream in = InputConstants.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new ClassReader(in.readAllBytes()).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    if (name.startsWith("GLFW_KEY_") && !name.equals("GLFW_KEY_LAST") && value instanceof Integer code) {
                        // Keypad keys come out as key.keyboard.kp.<n> here, where the game names
                        // them key.keyboard.keypad.<n>, and the super keys as left.super and
                        // right.super, where the game uses left.win and right.win.
                        names.putIfAbsent(code, "key.keyboard." + name.substring(9).toLowerCase(Locale.ROOT).replace('_', '.'));
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot read the GLFW key constants", e);
        }
        return names;
    }

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            // Not computeIfAbsent: the first call may initialize InputConstants, which creates UNKNOWN here too.
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(value, NAMES.getOrDefault(value, "key.keyboard." + value));
                keys.put(value, key);
                BY_NAME.put(key.getName(), key);
            }
            return key;
        }
    }

    public static final class Key {
        private final int value;
        private final String name;

        private Key(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            // For a printable keyboard key, the game's Key shows the name GLFW gives for the
            // current layout, but this stub always gives the translatable key name, so the text
            // comes only from the language.
            return Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
