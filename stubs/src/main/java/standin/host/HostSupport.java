// Stand-in for what both mod loaders do alike (Fabric's and NeoForge's launch): the game class loader, Mixin's
// start-up, the game (the scene) and plain start-up errors.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.service.MixinService;

/**
 * Unlike the mod loaders it imitates, the game class loader built here holds only the host jar and
 * the one given mod jar, with no mods folder scanned, and Mixin's side is always set to client.
 */
final class HostSupport {
    private HostSupport() {
    }

    // The host jar (game, loader and Mod Menu stand-ins, scene) and the mod's universal jar; nothing of the mod
    // is on the host's own class path.
    static TransformingClassLoader newGameLoader(Path universalJar) throws MalformedURLException {
        if (!Files.isRegularFile(universalJar)) {
            throw new IllegalArgumentException("No such jar: " + universalJar);
        }
        URL hostJar = HostSupport.class.getProtectionDomain().getCodeSource().getLocation();
        TransformingClassLoader loader = new TransformingClassLoader(
                new URL[] {hostJar, universalJar.toUri().toURL()}, HostSupport.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        return loader;
    }

    static StandinMixinService startMixin(TransformingClassLoader loader) {
        StandinMixinService.loader = loader;
        MixinBootstrap.init();
        // Without the side the configs' "client" lists are skipped.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandinMixinService service = (StandinMixinService) MixinService.getService();
        loader.setTransformer(service.createTransformer());
        return service;
    }

    static String readJarText(Path jar, String entryName) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            ZipEntry entry = file.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            try (InputStream input = file.getInputStream(entry)) {
                return new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    static Object createScene(ClassLoader loader, String[] sceneArgs, Path gameDir) throws Exception {
        Class<?> scene = Class.forName("standin.scene.Scene", true, loader);
        return invoke(scene.getMethod("create", String[].class, Path.class), null, sceneArgs, gameDir);
    }

    static void runScene(Object scene, Runnable afterEachTick, UnaryOperator<Object> modListConfigScreen)
            throws Exception {
        invoke(scene.getClass().getMethod("run", Runnable.class, UnaryOperator.class),
                scene, afterEachTick, modListConfigScreen);
    }

    static Object newInstance(ClassLoader loader, String className) throws Exception {
        return invoke(Class.forName(className, true, loader).getDeclaredConstructor(), null);
    }

    // Calls through reflection and throws what the called code threw.
    static Object invoke(Executable target, Object self, Object... args) throws Exception {
        try {
            if (target instanceof Method method) {
                return method.invoke(self, args);
            }
            return ((Constructor<?>) target).newInstance(args);
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof Exception checked) {
                throw checked;
            }
            throw (Error) cause;
        }
    }

    static RuntimeException unchecked(Exception exception) {
        return exception instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception);
    }

    // "ERROR <message> (<cause message>) ..." then the trace on stderr, exit code 1.
    static void fail(Throwable failure) {
        StringBuilder line = new StringBuilder("ERROR ").append(describe(failure));
        for (Throwable cause = failure.getCause(); cause != null; cause = cause.getCause()) {
            line.append(" (").append(describe(cause)).append(')');
        }
        System.out.println(line);
        System.out.flush();
        failure.printStackTrace();
        System.exit(1);
    }

    private static String describe(Throwable failure) {
        String message = failure.getMessage();
        return message == null ? failure.getClass().getName() : message;
    }
}
