/*
 * Adds the mod's key bindings to the options' key-binding array, then gives them the keys saved in
 * options.txt. After construction it appends the bindings and rereads options.txt itself, matching
 * key_<id> lines to the custom bindings. Appending also runs at the start of method_1636 and
 * method_1640, so the array is extended before either of them runs.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysKeyBindings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_315.class)
public abstract class TrajectorysGameOptionsMixin {
    /**
     * Mutable lets the final array field be reassigned to the extended array returned by appendTo.
     */
    @Mutable
    @Shadow
    @Final
    public class_304[] field_1839;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void trajectorys$appendCustomKeys(class_310 client, File workingDirectory, CallbackInfo ci) {
        // Appending runs before restoring, so init has prepared the bindings that the restore step
        // looks up through all().
        trajectorys$ensureCustomKeysRegistered();
        trajectorys$restoreSavedBindings(client);
    }

    @Inject(method = "method_1636", at = @At("HEAD"))
    private void trajectorys$appendCustomKeysBeforeLoad(CallbackInfo ci) {
        trajectorys$ensureCustomKeysRegistered();
    }

    @Inject(method = "method_1640", at = @At("HEAD"))
    private void trajectorys$appendCustomKeysBeforeSave(CallbackInfo ci) {
        trajectorys$ensureCustomKeysRegistered();
    }

    private void trajectorys$ensureCustomKeysRegistered() {
        // This helper runs from three hooks, so it can be called several times for the same
        // options object.
        TrajectorysKeyBindings.init();

        // A null array is left as is, and only init has run.
        if (field_1839 == null) {
            return;
        }

        field_1839 = TrajectorysKeyBindings.appendTo(field_1839);
        class_304.method_1426();
    }

    // Re-reads options.txt so the custom bindings get their saved keys after being appended.
    private static void trajectorys$restoreSavedBindings(class_310 client) {
        // options.txt is looked for directly inside the client's field_1697 directory; if the file
        // is missing, nothing is restored.
        Path optionsPath = client.field_1697.toPath().resolve("options.txt");
        if (!Files.exists(optionsPath)) {
            return;
        }

        // Keys are "key_" plus method_1431, e.g. a binding whose method_1431 returns "key.foo" is
        // found under "key_key.foo". When two bindings share a key, the merge function keeps the
        // first.
        Map<String, class_304> optionKeyToBinding = Arrays.stream(TrajectorysKeyBindings.all())
                .collect(Collectors.toMap(
                        binding -> "key_" + binding.method_1431(),
                        Function.identity(),
                        (left, right) -> left
                ));

        // An IOException ends the scan silently, and bindings already assigned before the failure
        // keep their keys.
        try {
            for (String line : Files.readAllLines(optionsPath, StandardCharsets.UTF_8)) {
                int separator = line.indexOf(':');
                // Skips lines with no colon (indexOf gives -1) and lines starting with a colon
                // (0), which would have an empty key.
                if (separator <= 0) {
                    continue;
                }

                class_304 binding = optionKeyToBinding.get(line.substring(0, separator));
                if (binding == null) {
                    continue;
                }

                // Takes everything after the first colon, trimmed, e.g. "key_key.foo: abc" yields
                // "abc". Blank values leave the binding unchanged.
                String savedValue = line.substring(separator + 1).trim();
                if (savedValue.isEmpty()) {
                    continue;
                }

                // The saved text is turned into a key by class_3675.method_15981 and set on the
                // binding.
                binding.method_1422(class_3675.method_15981(savedValue));
            }
        } catch (IOException ignored) {
        }
    }
}
