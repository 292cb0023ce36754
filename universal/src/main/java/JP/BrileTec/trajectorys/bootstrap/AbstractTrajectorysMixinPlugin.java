package JP.BrileTec.trajectorys.bootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * A mixin config without its own list uses this plugin to get the client mixins. The list is the
 * "client" array of trajectorys.client.mixins.json, the one place it is written; subclasses drop
 * what their loader does another way.
 */
public abstract class AbstractTrajectorysMixinPlugin implements IMixinConfigPlugin {
    private static final String CLIENT_MIXIN_CONFIG = "trajectorys.client.mixins.json";

    private final TrajectorysUniversalRuntime.LoaderKind loaderKind;

    protected AbstractTrajectorysMixinPlugin(TrajectorysUniversalRuntime.LoaderKind loaderKind) {
        this.loaderKind = loaderKind;
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    /**
     * Names relative to the config's package, as in the "client" array.
     */
    @Override
    public List<String> getMixins() {
        // Read through this class's loader, which also holds the runtime jar with the config.
        InputStream input = AbstractTrajectorysMixinPlugin.class.getClassLoader()
                .getResourceAsStream(CLIENT_MIXIN_CONFIG);
        if (input == null) {
            throw new IllegalStateException("Trajectorys " + loaderKind.displayName()
                    + " mixin plugin: missing " + CLIENT_MIXIN_CONFIG + " on the class path.");
        }

        try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray client = config.getAsJsonArray("client");
            List<String> mixins = new ArrayList<>();
            if (client != null) {
                for (JsonElement name : client) {
                    mixins.add(name.getAsString());
                }
            }
            return mixins;
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Trajectorys " + loaderKind.displayName()
                    + " mixin plugin failed to read " + CLIENT_MIXIN_CONFIG + ".", exception);
        }
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
