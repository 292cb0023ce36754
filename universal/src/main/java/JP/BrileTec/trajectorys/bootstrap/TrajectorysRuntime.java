/*
 * Picks a runtime variant from the loaded Minecraft version, copies its bundled jar out of the
 * mod's resources into a per-variant cache folder under the game directory, adds that jar to the
 * launcher class path and registers the mixin configs. ensureConfigured does this once per process
 * behind a synchronized flag. invokeNoArg calls ensureConfigured first and only then loads the
 * named class, so that class is resolved after the extracted jar is on the class path. The bundled
 * jar is found by its stable name or, failing that, by scanning the code source and class-loader
 * resources under the variant directory.
 */
package JP.BrileTec.trajectorys.bootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;

import org.spongepowered.asm.mixin.Mixins;

final class TrajectorysRuntime {
    private static final String MOD_ID = "trajectorys";
    private static final String DISPLAY_NAME = "Trajectorys";
    private static final String RUNTIME_ROOT = "META-INF/trajectorys/runtime";
    private static final String RUNTIME_JAR_NAME = "trajectorys-runtime.jar";
    /**
     * Both configs are registered on every successful configuration, with no check of whether this
     * is a client or a server.
     */
    private static final String[] MIXIN_CONFIGS = {
            MOD_ID + ".mixins.json",
            MOD_ID + ".client.mixins.json",
    };

    /**
     * Set only after extraction, class-path addition and mixin registration all succeed, so a
     * failed attempt leaves it false and a later call tries again.
     */
    private static boolean configured;
    /**
     * Assigned before extraction starts; addBundledJar reads it, so it must be set before that
     * call.
     */
    private static RuntimeVariant selectedVariant;

    private TrajectorysRuntime() {
    }

    /**
     * The synchronized guard makes the calls from pre-launch and from both entrypoints do the work
     * once, whichever arrives first.
     */
    static synchronized void ensureConfigured() {
        if (configured) {
            return;
        }

        // Without a "minecraft" container the version falls back to empty, which matches no
        // variant, so select throws.
        String minecraftVersion = FabricLoader.getInstance()
                .getModContainer("minecraft")
                .map(ModContainer::getMetadata)
                .map(metadata -> metadata.getVersion().getFriendlyString())
                .orElse("");
        selectedVariant = RuntimeVariant.select(minecraftVersion);

        try {
            // For version 1.21.4 this resolves to <gameDir>/.fabric/trajectorys-universal/mc-1_21.
            Path cacheDir = FabricLoader.getInstance()
                    .getGameDir()
                    .resolve(".fabric")
                    .resolve(MOD_ID + "-universal")
                    .resolve(selectedVariant.cacheKey());
            Files.createDirectories(cacheDir);
            addBundledJar(cacheDir);

            for (String mixinConfig : MIXIN_CONFIGS) {
                Mixins.addConfiguration(mixinConfig);
            }

            configured = true;
            System.out.println("[" + DISPLAY_NAME + "] Selected runtime " + selectedVariant.directory()
                    + " for Minecraft " + minecraftVersion + ".");
        } catch (IOException exception) {
            // Only I/O failures are wrapped here; an unsupported version throws from select before
            // the try and propagates unchanged.
            throw new IllegalStateException(
                    "Failed to prepare " + DISPLAY_NAME + " runtime for " + minecraftVersion + ".",
                    exception);
        }
    }

    /**
     * Needs an accessible no-arg constructor and a public no-arg method; each call creates a new
     * instance.
     */
    static void invokeNoArg(String className, String methodName) {
        ensureConfigured();

        try {
            Class<?> type = Class.forName(className);
            Object instance = type.getDeclaredConstructor().newInstance();
            Method method = type.getMethod(methodName);
            method.invoke(instance);
        } catch (InvocationTargetException exception) {
            // Runtime exceptions and errors thrown by the target, including its constructor, are
            // rethrown unchanged; only checked causes are wrapped.
            Throwable cause = exception.getCause();
            if (cause instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(
                    DISPLAY_NAME + " runtime entrypoint failed: " + className + "#" + methodName,
                    cause);
        } catch (ReflectiveOperationException exception) {
            // Covers a missing class or method and failed instantiation or access.
            throw new IllegalStateException(
                    DISPLAY_NAME + " runtime entrypoint not found: " + className + "#" + methodName,
                    exception);
        }
    }

    private static void addBundledJar(Path cacheDir) throws IOException {
        Path jarPath = extractRuntimeJar(selectedVariant.directory(), cacheDir);
        FabricLauncherBase.getLauncher().addToClassPath(jarPath);
    }

    /**
     * The fixed output name means each variant folder holds one jar, overwritten on every launch.
     */
    private static Path extractRuntimeJar(String directory, Path cacheDir) throws IOException {
        String resourceName = resolveRuntimeResource(directory);

        Path output = cacheDir.resolve(RUNTIME_JAR_NAME);
        // A null stream means the resource is absent.
        try (InputStream input = TrajectorysRuntime.class.getClassLoader().getResourceAsStream(resourceName)) {
            if (input == null) {
                throw new IOException("Missing bundled runtime jar: " + resourceName);
            }
            Files.copy(input, output, StandardCopyOption.REPLACE_EXISTING);
        }
        return output;
    }

    private static String resolveRuntimeResource(String directory) throws IOException {
        String runtimeDirectory = RUNTIME_ROOT + "/" + directory;
        String stableResource = runtimeDirectory + "/" + RUNTIME_JAR_NAME;
        if (resourceExists(stableResource)) {
            return stableResource;
        }

        // Fall back to any jar bundled in the variant's directory.
        List<String> candidates = listRuntimeJarResources(runtimeDirectory);
        if (!candidates.isEmpty()) {
            // The list is sorted, so this is a stable-named jar if the scan found one, otherwise
            // the first name alphabetically.
            return candidates.get(0);
        }

        throw new IOException("Missing bundled runtime jar under " + runtimeDirectory
                + " (expected " + stableResource + " or any *.jar).");
    }

    private static boolean resourceExists(String resourceName) throws IOException {
        try (InputStream input = TrajectorysRuntime.class.getClassLoader().getResourceAsStream(resourceName)) {
            return input != null;
        }
    }

    private static List<String> listRuntimeJarResources(String runtimeDirectory) throws IOException {
        List<String> candidates = new ArrayList<>();
        // The code source is either the mod jar or, in a directory layout, the classes root;
        // getResources then adds any locations exposing the runtime directory itself.
        scanRuntimeLocation(TrajectorysRuntime.class.getProtectionDomain().getCodeSource().getLocation(), runtimeDirectory, candidates);

        Enumeration<URL> resources = TrajectorysRuntime.class.getClassLoader().getResources(runtimeDirectory);
        while (resources.hasMoreElements()) {
            scanRuntimeLocation(resources.nextElement(), runtimeDirectory, candidates);
        }

        // Jars with the stable runtime name sort first, then by name.
        return candidates.stream()
                .distinct()
                .sorted(Comparator
                        .comparing((String name) -> !name.endsWith("/" + RUNTIME_JAR_NAME))
                        .thenComparing(Comparator.naturalOrder()))
                .toList();
    }

    private static void scanRuntimeLocation(URL location, String runtimeDirectory, List<String> candidates) throws IOException {
        if (location == null) {
            return;
        }

        try {
            // A file URL that is a regular file is read as a jar; otherwise it is a directory,
            // either a classes root or the runtime directory itself.
            if ("file".equals(location.getProtocol())) {
                Path path = Path.of(location.toURI());
                if (Files.isRegularFile(path)) {
                    scanRuntimeJarFile(path, runtimeDirectory, candidates);
                } else {
                    scanRuntimeDirectory(resolveRuntimeDirectory(path, runtimeDirectory), runtimeDirectory, candidates);
                }
            } else if ("jar".equals(location.getProtocol())) {
                // For a URL such as jar:file:/mods/m.jar!/META-INF/trajectorys/runtime, getFile
                // gives "file:/mods/m.jar!/META-INF/trajectorys/runtime" and the text before the
                // first "!/" is the outer jar's URL; other protocols add nothing.
                String spec = location.getFile();
                int separator = spec.indexOf("!/");
                if (separator >= 0) {
                    URL jarUrl = new URL(spec.substring(0, separator));
                    scanRuntimeJarFile(Path.of(jarUrl.toURI()), runtimeDirectory, candidates);
                }
            }
        } catch (URISyntaxException | IllegalArgumentException exception) {
            // URI syntax errors and Path.of rejecting the URI surface as IOException, like the
            // other lookup failures.
            throw new IOException("Failed to inspect bundled runtime resources at " + location + ".", exception);
        }
    }

    /**
     * Directory locations from getResources already point at the runtime directory, while the code
     * source points at the root; for /build/main this resolves
     * /build/main/META-INF/trajectorys/runtime/1_21.
     */
    private static Path resolveRuntimeDirectory(Path path, String runtimeDirectory) {
        // Backslashes become slashes so the suffix test also matches Windows paths.
        String normalizedPath = path.toAbsolutePath().normalize().toString().replace('\\', '/');
        if (normalizedPath.endsWith(runtimeDirectory)) {
            return path;
        }
        return path.resolve(runtimeDirectory);
    }

    /**
     * Only files directly inside the directory are listed, and each is recorded under its resource
     * name rather than its file path.
     */
    private static void scanRuntimeDirectory(Path directory, String runtimeDirectory, List<String> candidates) throws IOException {
        if (!Files.isDirectory(directory)) {
            return;
        }

        try (Stream<Path> stream = Files.list(directory)) {
            stream.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".jar"))
                    .map(name -> runtimeDirectory + "/" + name)
                    .forEach(candidates::add);
        }
    }

    /**
     * Unlike the directory scan, this matches jars at any depth below the prefix.
     */
    private static void scanRuntimeJarFile(Path jarPath, String runtimeDirectory, List<String> candidates) throws IOException {
        if (!Files.isRegularFile(jarPath)) {
            return;
        }

        String prefix = runtimeDirectory + "/";
        try (JarFile jar = new JarFile(jarPath.toFile())) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith(prefix) && name.endsWith(".jar")) {
                    candidates.add(name);
                }
            }
        }
    }

    /**
     * directory names the resource folder under RUNTIME_ROOT; cacheKey names the cache subfolder.
     */
    private record RuntimeVariant(String directory, String cacheKey) {
        private static RuntimeVariant select(String minecraftVersion) {
            String normalized = minecraftVersion == null ? "" : minecraftVersion.toLowerCase(Locale.ROOT);
            // Matching "1.21" exactly or the "1.21." prefix accepts "1.21.4" but not "1.210"; the
            // version is lowercased first.
            if (normalized.equals("1.21") || normalized.startsWith("1.21.")) {
                return new RuntimeVariant("1_21", "mc-1_21");
            }
            if (normalized.startsWith("26.2")) {
                return new RuntimeVariant("26_2", "mc-26_2");
            }
            if (normalized.startsWith("26.1")) {
                return new RuntimeVariant("26_1", "mc-26_1");
            }
            // Any other version stops configuration before anything is extracted or registered.
            throw new IllegalStateException(MOD_ID + " supports Minecraft 1.21.x, 26.1.x, and 26.2.x, but found "
                    + minecraftVersion + ".");
        }
    }
}
