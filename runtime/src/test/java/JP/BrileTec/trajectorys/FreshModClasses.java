package JP.BrileTec.trajectorys;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.stream.Stream;

/** The mod's classes loaded anew, as on a new game start: no cached config, no applied language. */
public final class FreshModClasses {
    private FreshModClasses() {
    }

    // extra: class path roots searched after the mod's own classes
    public static Class<?> load(String className, URL... extra) throws ClassNotFoundException {
        URL[] urls = Stream.concat(Stream.of(Trajectorys.class.getProtectionDomain().getCodeSource().getLocation()),
                Stream.of(extra)).toArray(URL[]::new);
        return new URLClassLoader(urls, FreshModClasses.class.getClassLoader()) {
            // Child-first for the mod only; the game's classes stay shared
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("JP.BrileTec.")) return super.loadClass(name, resolve);
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        }.loadClass(className);
    }
}
