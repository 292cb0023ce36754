/*
 * Keeps the mod's key mappings inside Options.keyMappings so they are handled with the game's own
 * keys. They are appended at the end of construction and again before each load and save. Right
 * after construction, options.txt is also read directly to restore their saved keys.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysKeyBindings;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Options.class)
public abstract class TrajectorysGameOptionsMixin {
    /**
     * Mutable lifts the final modifier so the array can be replaced with the appended copy.
     */
    @Mutable
    @Shadow
    @Final
    public KeyMapping[] keyMappings;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void trajectorys$appendCustomKeys(Minecraft client, File workingDirectory, CallbackInfo ci) {
        trajectorys$ensureCustomKeysRegistered();
        trajectorys$restoreSavedBindings(client);
    }

    /**
     * Appending before load puts the mod keys in the array when load reads saved values; the save
     * hook does the same for writing.
     */
    @Inject(method = "load", at = @At("HEAD"))
    private void trajectorys$appendCustomKeysBeforeLoad(CallbackInfo ci) {
        trajectorys$ensureCustomKeysRegistered();
    }

    @Inject(method = "save", at = @At("HEAD"))
    private void trajectorys$appendCustomKeysBeforeSave(CallbackInfo ci) {
        trajectorys$ensureCustomKeysRegistered();
    }

    private void trajectorys$ensureCustomKeysRegistered() {
        TrajectorysKeyBindings.init();

        if (this.keyMappings == null) {
            return;
        }

        this.keyMappings = TrajectorysKeyBindings.appendTo(this.keyMappings);
        // Rebuilds the static key-to-mapping lookup so the appended mappings react to key presses.
        KeyMapping.resetMapping();
    }

    /**
     * Matches lines such as "key_foo:key.keyboard.r" to the mapping named foo; when two mappings
     * share a name, the first is kept.
     */
    private static void trajectorys$restoreSavedBindings(Minecraft client) {
        Path optionsPath = client.gameDirectory.toPath().resolve("options.txt");
        if (!Files.exists(optionsPath)) {
            return;
        }

        Map<String, KeyMapping> optionKeyToBinding = Arrays.stream(TrajectorysKeyBindings.all())
                .collect(Collectors.toMap(binding -> "key_" + binding.getName(), Function.identity(), (left, right) -> left));
        try {
            for (String line : Files.readAllLines(optionsPath, StandardCharsets.UTF_8)) {
                int separator = line.indexOf(':');
                // Skips lines without a colon (index -1) and lines with an empty name (index 0).
                if (separator <= 0) {
                    continue;
                }

                KeyMapping binding = optionKeyToBinding.get(line.substring(0, separator));
                if (binding == null) {
                    continue;
                }

                String savedValue = line.substring(separator + 1).trim();
                // An empty value leaves the current key unchanged, and a read failure is ignored,
                // so every binding keeps its existing key.
                if (!savedValue.isEmpty()) {
                    binding.setKey(InputConstants.getKey(savedValue));
                }
            }
        } catch (IOException ignored) {
        }
    }
}
