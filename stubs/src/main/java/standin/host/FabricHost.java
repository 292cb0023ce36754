// Stand-in for Fabric Loader's client launch: loads a mod jar the way Fabric does, runs its entrypoints around the
// game, opens its Mod Menu config screen, or runs its data generators.
// Usage: FabricHost <universal.jar> <gameDir> [--version 26.1.2] [--datagen] [scene args...]
package standin.host;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;

public final class FabricHost {
    static final String DEFAULT_VERSION = "26.1.2";

    private final TransformingClassLoader loader;
    private final Map<String, List<String>> entrypoints;
    private Object modMenuScreenFactory;

    private FabricHost(TransformingClassLoader loader, Map<String, List<String>> entrypoints) {
        this.loader = loader;
        this.entrypoints = entrypoints;
    }

    public static void main(String[] args) {
        try {
            launch(args);
        } catch (Throwable failure) {
            HostSupport.fail(failure);
        }
        System.exit(0);
    }

    private static void launch(String[] args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException(
                    "usage: FabricHost <universal.jar> <gameDir> [--version V] [--datagen] [scene args...]");
        }
        Path universalJar = Path.of(args[0]).toAbsolutePath();
        Path gameDir = Path.of(args[1]).toAbsolutePath();
        String version = DEFAULT_VERSION;
        boolean datagen = false;
        List<String> sceneArgs = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--version") && i + 1 < args.length) {
                version = args[++i];
            } else if (args[i].equals("--datagen")) {
                datagen = true;
            } else {
                sceneArgs.add(args[i]);
            }
        }
        Files.createDirectories(gameDir);
        System.out.println("HOST fabric version " + version + (datagen ? " datagen" : "") + " gameDir " + gameDir);

        String modJsonText = HostSupport.readJarText(universalJar, "fabric.mod.json");
        if (modJsonText == null) {
            throw new IllegalStateException("No fabric.mod.json in " + universalJar);
        }
        JsonObject modJson = JsonParser.parseString(modJsonText).getAsJsonObject();

        TransformingClassLoader loader = HostSupport.newGameLoader(universalJar);
        new HostLoader(gameDir, version, modJson);
        new HostLauncher(loader);
        FabricHost host = new FabricHost(loader, readEntrypoints(modJson));

        StandinMixinService mixin = HostSupport.startMixin(loader);
        for (Object entry : host.entrypoints("preLaunch")) {
            ((PreLaunchEntrypoint) entry).onPreLaunch();
        }
        mixin.gotoDefaultPhase();
        System.out.println("MIXIN phase DEFAULT");

        if (datagen) {
            host.runDatagen(gameDir);
            return;
        }
        Object scene = HostSupport.createScene(loader, sceneArgs.toArray(String[]::new), gameDir);
        for (Object entry : host.entrypoints("main")) {
            ((ModInitializer) entry).onInitialize();
        }
        for (Object entry : host.entrypoints("client")) {
            ((ClientModInitializer) entry).onInitializeClient();
        }
        HostSupport.runScene(scene, () -> { }, host::openModMenuConfigScreen);
    }

    // Entrypoint values are "pkg.Class" or {"value": "pkg.Class"}; keys keep their order.
    private static Map<String, List<String>> readEntrypoints(JsonObject modJson) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        JsonObject section = modJson.getAsJsonObject("entrypoints");
        if (section == null) {
            return result;
        }
        for (Map.Entry<String, JsonElement> key : section.entrySet()) {
            List<String> classes = new ArrayList<>();
            for (JsonElement value : key.getValue().getAsJsonArray()) {
                // An object entry's "adapter" field is ignored and every value is built as a plain
                // class, whereas Fabric hands non-default adapters to that language adapter and
                // also accepts Class::member references.
                classes.add(value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString()
                        : value.getAsString());
            }
            result.put(key.getKey(), classes);
        }
        return result;
    }

    private List<Object> entrypoints(String key) throws Exception {
        List<Object> instances = new ArrayList<>();
        for (String className : entrypoints.getOrDefault(key, List.of())) {
            System.out.println("ENTRYPOINT " + key + " " + className);
            instances.add(HostSupport.newInstance(loader, className));
        }
        return instances;
    }

    // Mod Menu asks the mod's "modmenu" entrypoint for its factory when its config button is first used.
    private Object openModMenuConfigScreen(Object parent) {
        try {
            if (modMenuScreenFactory == null) {
                List<Object> apis = entrypoints("modmenu");
                if (apis.isEmpty()) {
                    System.out.println("MODMENU no modmenu entrypoint");
                    return null;
                }
                Class<?> api = Class.forName("com.terraformersmc.modmenu.api.ModMenuApi", false, loader);
                modMenuScreenFactory = api.getMethod("getModConfigScreenFactory").invoke(apis.get(0));
            }
            Class<?> factory = Class.forName("com.terraformersmc.modmenu.api.ConfigScreenFactory", false, loader);
            Class<?> screen = Class.forName("net.minecraft.client.gui.screens.Screen", false, loader);
            Method create = factory.getMethod("create", screen);
            Object opened = HostSupport.invoke(create, modMenuScreenFactory, parent);
            System.out.println("MODMENU config screen " + (opened == null ? "none" : opened.getClass().getName()));
            return opened;
        } catch (Exception exception) {
            throw HostSupport.unchecked(exception);
        }
    }

    // Counts the files the generators wrote anywhere under the game directory (new or changed ones).
    private void runDatagen(Path gameDir) throws Exception {
        for (Object entry : entrypoints("main")) {
            ((ModInitializer) entry).onInitialize();
        }
        Map<Path, String> before = fileStamps(gameDir);
        FabricDataGenerator generator = new FabricDataGenerator(gameDir.resolve("generated"));
        for (Object entry : entrypoints("fabric-datagen")) {
            ((DataGeneratorEntrypoint) entry).onInitializeDataGenerator(generator);
        }
        Map<Path, String> after = fileStamps(gameDir);
        long files = after.entrySet().stream()
                .filter(file -> !file.getValue().equals(before.get(file.getKey())))
                .count();
        System.out.println("DATAGEN packs=" + generator.getPacks().size() + " files=" + files);
    }

    private static Map<Path, String> fileStamps(Path dir) throws IOException {
        Map<Path, String> stamps = new LinkedHashMap<>();
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                stamps.put(file, Files.getLastModifiedTime(file) + " " + Files.size(file));
            }
        }
        return stamps;
    }

    private static final class HostLoader extends FabricLoader {
        private final Path gameDir;
        private final Map<String, String> versions = new LinkedHashMap<>();

        HostLoader(Path gameDir, String gameVersion, JsonObject modJson) {
            this.gameDir = gameDir;
            versions.put("minecraft", gameVersion);
            // A missing version becomes "0" here, whereas Fabric rejects a fabric.mod.json that
            // has no version.
            versions.put(modJson.get("id").getAsString(),
                    modJson.has("version") ? modJson.get("version").getAsString() : "0");
        }

        @Override
        public Optional<ModContainer> getModContainer(String id) {
            // Only the game and this one mod are known, whereas Fabric also reports java,
            // fabricloader and every other loaded mod.
            String version = versions.get(id);
            // container -> metadata -> version, each a one-method interface
            return version == null ? Optional.empty() : Optional.of(() -> () -> () -> version);
        }

        @Override
        public Path getGameDir() {
            return gameDir;
        }
    }

    private static final class HostLauncher extends FabricLauncherBase {
        private final TransformingClassLoader loader;

        HostLauncher(TransformingClassLoader loader) {
            this.loader = loader;
        }

        @Override
        public void addToClassPath(Path path) {
            System.out.println("CLASSPATH add " + path);
            loader.addJar(path);
        }
    }
}
