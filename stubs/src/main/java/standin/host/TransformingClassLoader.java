// Stand-in for a mod loader's game class loader (Fabric's and NeoForge's transforming loaders): child-first for the
// game, loader stand-ins and mod jars, whose class bytes pass through Mixin's transformer; libraries and the host
// come from the parent.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends URLClassLoader {
    static {
        registerAsParallelCapable();
    }

    // Served libraries, Mixin and the host itself; the host jar also holds these, but they must stay single.
    private static final String[] PARENT_FIRST = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.",
            "standin.host.", "net.fabricmc.", "org.spongepowered.", "org.objectweb.asm.",
            "com.google.", "org.slf4j.", "org.joml.", "org.lwjgl.", "net.neoforged.bus.",
            "net.jodah.", "org.apache.",
    };

    private final Map<URL, ProtectionDomain> domains = new ConcurrentHashMap<>();
    private volatile IMixinTransformer transformer;

    public TransformingClassLoader(URL[] urls, ClassLoader parent) {
        super("game", urls, parent);
    }

    public void addJar(Path jar) {
        try {
            addURL(jar.toUri().toURL());
        } catch (MalformedURLException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    static boolean isParentFirst(String className) {
        for (String prefix : PARENT_FIRST) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                if (url == null) {
                    return super.loadClass(name, resolve);
                }
                type = define(name, url);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    private Class<?> define(String name, URL url) throws ClassNotFoundException {
        byte[] bytes;
        try (InputStream input = url.openStream()) {
            bytes = input.readAllBytes();
        } catch (IOException exception) {
            throw new ClassNotFoundException(name, exception);
        }
        IMixinTransformer active = transformer;
        if (active != null) {
            bytes = active.transformClassBytes(name, name, bytes);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
            try {
                // The package gets no specification, version or sealing data, unlike
                // URLClassLoader's own class loading, which reads these from the jar manifest.
                definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
            } catch (IllegalArgumentException alreadyDefined) {
                // another thread defined it first
            }
        }
        return defineClass(name, bytes, 0, bytes.length, domainFor(url, name));
    }

    // Each class gets the code source of the jar (or folder) it came from, as real loaders give it.
    private ProtectionDomain domainFor(URL classUrl, String name) {
        URL location = codeSourceOf(classUrl, name.replace('.', '/') + ".class");
        return domains.computeIfAbsent(location,
                url -> new ProtectionDomain(new CodeSource(url, (CodeSigner[]) null), null, this, null));
    }

    private static URL codeSourceOf(URL classUrl, String resource) {
        try {
            String text = classUrl.toString();
            if ("jar".equals(classUrl.getProtocol())) {
                String file = classUrl.getFile();
                return new URL(file.substring(0, file.indexOf("!/")));
            }
            if (text.endsWith(resource)) {
                return new URL(text.substring(0, text.length() - resource.length()));
            }
            return classUrl;
        } catch (MalformedURLException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
