// Stand-in for NeoForge's client launch: loads a mod jar the way NeoForge does (nested jars, mods.toml mixin
// configs, the @Mod class), posts the client tick event and opens the mod's registered config screen.
// Usage: NeoForgeHost <universal.jar> <gameDir> [scene args...]
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixins;

public final class NeoForgeHost {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final Pattern TOML_TABLE = Pattern.compile("^\\s*\\[\\[\\s*([\\w.]+)\\s*]]\\s*(#.*)?$");
    private static final Pattern TOML_STRING = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"\\s*(#.*)?$");

    private NeoForgeHost() {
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
            throw new IllegalArgumentException("usage: NeoForgeHost <universal.jar> <gameDir> [scene args...]");
        }
        Path universalJar = Path.of(args[0]).toAbsolutePath();
        Path gameDir = Path.of(args[1]).toAbsolutePath();
        String[] sceneArgs = Arrays.copyOfRange(args, 2, args.length);
        Files.createDirectories(gameDir);
        // The event bus logs through log4j-api; its simple logger avoids the "no implementation" warning.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory",
                    "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        System.out.println("HOST neoforge gameDir " + gameDir);

        String modsToml = HostSupport.readJarText(universalJar, "META-INF/neoforge.mods.toml");
        if (modsToml == null) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml in " + universalJar);
        }
        Map<String, List<String>> toml = readToml(modsToml);

        TransformingClassLoader loader = HostSupport.newGameLoader(universalJar);
        for (Path nested : extractNestedJars(universalJar, gameDir.resolve(".neoforge").resolve("jarjar"))) {
            System.out.println("CLASSPATH add " + nested);
            loader.addJar(nested);
        }

        StandinMixinService mixin = HostSupport.startMixin(loader);
        for (String config : toml.getOrDefault("mixins.config", List.of())) {
            System.out.println("MIXIN config " + config);
            Mixins.addConfiguration(config);
        }
        mixin.gotoDefaultPhase();
        System.out.println("MIXIN phase DEFAULT");

        Object scene = HostSupport.createScene(loader, sceneArgs, gameDir);

        Map<String, String> modClasses = findModClasses(universalJar);
        List<Object> containers = new ArrayList<>();
        Class<?> containerType = Class.forName("net.neoforged.fml.ModContainer", true, loader);
        Class<?> contextType = Class.forName("net.neoforged.fml.ModLoadingContext", true, loader);
        Object context = contextType.getMethod("get").invoke(null);
        Method setActive = contextType.getMethod("setActiveContainer", containerType);
        // Each @Mod class is built with its no-argument constructor only, while NeoForge can also
        // pass constructor arguments such as the mod's event bus and container; a mod class that
        // has only such a constructor fails here with NoSuchMethodException.
        for (String modId : toml.getOrDefault("mods.modId", List.of())) {
            String className = modClasses.get(modId);
            if (className == null) {
                throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") in " + universalJar);
            }
            Object container = containerType.getConstructor(String.class).newInstance(modId);
            containers.add(container);
            System.out.println("MOD construct " + modId + " " + className);
            setActive.invoke(context, container);
            try {
                HostSupport.newInstance(loader, className);
            } finally {
                setActive.invoke(context, (Object) null);
            }
        }

        IEventBus bus = (IEventBus) Class.forName("net.neoforged.neoforge.common.NeoForge", true, loader)
                .getField("EVENT_BUS").get(null);
        Constructor<?> tickPost = Class.forName("net.neoforged.neoforge.client.event.ClientTickEvent$Post",
                true, loader).getConstructor();
        // Only ClientTickEvent.Post is posted, once after each tick; NeoForge also posts
        // ClientTickEvent.Pre before each tick, so Pre listeners never run here.
        Runnable afterEachTick = () -> {
            try {
                bus.post((Event) tickPost.newInstance());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
        };
        // Only the first mod id listed in the toml gets a config screen, where NeoForge's mod list
        // offers one per mod; with no mods, the button reports "no mod loaded" and gives null.
        Object modContainer = containers.isEmpty() ? null : containers.get(0);
        HostSupport.runScene(scene, afterEachTick, parent -> openConfigScreen(loader, modContainer, parent));
    }

    // The mod list's config button: the screen from the factory the mod registered on its container.
    private static Object openConfigScreen(ClassLoader loader, Object container, Object parent) {
        try {
            if (container == null) {
                System.out.println("NEOFORGE no mod loaded");
                return null;
            }
            Class<?> factoryType = Class.forName("net.neoforged.neoforge.client.gui.IConfigScreenFactory", true, loader);
            Optional<?> factory = (Optional<?>) container.getClass().getMethod("getCustomExtension", Class.class)
                    .invoke(container, factoryType);
            if (factory.isEmpty()) {
                System.out.println("NEOFORGE no config screen factory registered");
                return null;
            }
            Class<?> screenType = Class.forName("net.minecraft.client.gui.screens.Screen", false, loader);
            Method create = factoryType.getMethod("createScreen", container.getClass(), screenType);
            Object opened = HostSupport.invoke(create, factory.get(), container, parent);
            System.out.println("NEOFORGE config screen " + (opened == null ? "none" : opened.getClass().getName()));
            return opened;
        } catch (Exception exception) {
            throw HostSupport.unchecked(exception);
        }
    }

    // "table.key" -> values of the plain string keys in [[table]] entries (enough for mods and mixins).
    private static Map<String, List<String>> readToml(String text) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        String table = "";
        for (String line : text.split("\\R")) {
            Matcher header = TOML_TABLE.matcher(line);
            if (header.matches()) {
                table = header.group(1);
                continue;
            }
            if (line.trim().startsWith("[")) {
                table = line.trim();
                continue;
            }
            Matcher entry = TOML_STRING.matcher(line);
            if (entry.matches()) {
                values.computeIfAbsent(table + "." + entry.group(1), key -> new ArrayList<>()).add(entry.group(2));
            }
        }
        return values;
    }

    // Jar-in-jar: META-INF/jarjar/metadata.json names the nested jars; each is copied out and put on the class path.
    private static List<Path> extractNestedJars(Path universalJar, Path outputDir) throws IOException {
        // Every listed nested jar is copied out and added, with no version choice or merging
        // across mods as NeoForge's jar-in-jar does; an existing copy under outputDir is
        // overwritten.
        List<Path> jars = new ArrayList<>();
        String metadata = HostSupport.readJarText(universalJar, "META-INF/jarjar/metadata.json");
        if (metadata == null) {
            return jars;
        }
        try (JarFile jar = new JarFile(universalJar.toFile())) {
            for (JsonElement element : JsonParser.parseString(metadata).getAsJsonObject().getAsJsonArray("jars")) {
                String path = element.getAsJsonObject().get("path").getAsString();
                JarEntry entry = jar.getJarEntry(path);
                if (entry == null) {
                    throw new IOException("Nested jar " + path + " named in META-INF/jarjar/metadata.json is missing");
                }
                Path output = outputDir.resolve(path);
                Files.createDirectories(output.getParent());
                try (InputStream input = jar.getInputStream(entry)) {
                    Files.copy(input, output, StandardCopyOption.REPLACE_EXISTING);
                }
                jars.add(output);
            }
        }
        return jars;
    }

    // Reads the annotations from the class files without loading the classes, as NeoForge's scan does.
    private static Map<String, String> findModClasses(Path universalJar) throws IOException {
        Map<String, String> modClasses = new LinkedHashMap<>();
        try (JarFile jar = new JarFile(universalJar.toFile())) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.getName().endsWith(".class")) {
                    continue;
                }
                ClassNode node = new ClassNode();
                try (InputStream input = jar.getInputStream(entry)) {
                    new ClassReader(input.readAllBytes()).accept(node,
                            ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
                if (node.visibleAnnotations == null) {
                    continue;
                }
                for (AnnotationNode annotation : node.visibleAnnotations) {
                    if (!MOD_ANNOTATION.equals(annotation.desc) || annotation.values == null) {
                        continue;
                    }
                    // values alternate name, value
                    for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                        if ("value".equals(annotation.values.get(i))) {
                            modClasses.put((String) annotation.values.get(i + 1), node.name.replace('/', '.'));
                        }
                    }
                }
            }
        }
        return modClasses;
    }
}
