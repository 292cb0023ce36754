package JP.BrileTec.trajectorys.bootstrap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * Starts the runtime jar's classes for loaders other than Fabric. Everything is reached by name,
 * so this class links against no loader type and loads on any of them.
 */
final class TrajectorysUniversalRuntime {
    private static final String DISPLAY_NAME = "Trajectorys";
    private static final String NEOFORGE_LOADING_CONTEXT = "net.neoforged.fml.ModLoadingContext";
    private static final String NEOFORGE_EXTENSION_POINT = "net.neoforged.fml.IExtensionPoint";
    private static final String NEOFORGE_CONFIG_SCREEN_FACTORY = "net.neoforged.neoforge.client.gui.IConfigScreenFactory";

    /**
     * The loader the universal jar runs on; Fabric starts through TrajectorysRuntime instead.
     */
    enum LoaderKind {
        NEOFORGE("NeoForge");

        private final String displayName;

        LoaderKind(String displayName) {
            this.displayName = displayName;
        }

        String displayName() {
            return displayName;
        }
    }

    private TrajectorysUniversalRuntime() {
    }

    /**
     * Builds the named class with its (Object eventBus, Class eventType) constructor, which
     * registers its own listeners on the bus. The constructor may be package-private.
     */
    static Object launch(LoaderKind kind, String className, Object eventBus, Class<?> eventType) {
        String member = className + "#<init>(Object, Class)";
        try {
            Class<?> type = Class.forName(className, true, runtimeClassLoader());
            Constructor<?> constructor = type.getDeclaredConstructor(Object.class, Class.class);
            constructor.setAccessible(true);
            return constructor.newInstance(eventBus, eventType);
        } catch (InvocationTargetException exception) {
            throw rethrow(exception, DISPLAY_NAME + " " + kind.displayName() + " runtime failed to start: " + member);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(
                    DISPLAY_NAME + " " + kind.displayName() + " runtime entrypoint not found: " + member,
                    exception);
        }
    }

    /**
     * Registers with the loader a config screen factory that calls the public static
     * methodName(Screen parent) of the named class with the mod list screen.
     */
    static void registerConfigScreen(LoaderKind kind, String className, String methodName) {
        String member = className + "#" + methodName;
        Method screenMethod;
        try {
            // Resolved now, so a missing class or method fails at start rather than on first use.
            screenMethod = findStaticScreenMethod(Class.forName(className, false, runtimeClassLoader()), methodName);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(
                    DISPLAY_NAME + " " + kind.displayName() + " config screen not found: " + member, exception);
        }

        try {
            ClassLoader loaderClasses = TrajectorysUniversalRuntime.class.getClassLoader();
            Class<?> factoryType = Class.forName(NEOFORGE_CONFIG_SCREEN_FACTORY, false, loaderClasses);
            Class<?> extensionPointType = Class.forName(NEOFORGE_EXTENSION_POINT, false, loaderClasses);
            Object context = Class.forName(NEOFORGE_LOADING_CONTEXT, true, loaderClasses).getMethod("get").invoke(null);
            Object container = context.getClass().getMethod("getActiveContainer").invoke(context);

            // createScreen(ModContainer, Screen modListScreen): the parent screen is the last argument.
            InvocationHandler handler = (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return switch (method.getName()) {
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        default -> DISPLAY_NAME + " config screen factory (" + member + ")";
                    };
                }
                try {
                    return screenMethod.invoke(null, args[args.length - 1]);
                } catch (InvocationTargetException exception) {
                    throw rethrow(exception, DISPLAY_NAME + " config screen failed to open: " + member);
                }
            };
            Object factory = Proxy.newProxyInstance(factoryType.getClassLoader(), new Class<?>[] {factoryType}, handler);

            container.getClass()
                    .getMethod("registerExtensionPoint", Class.class, extensionPointType)
                    .invoke(container, factoryType, factory);
        } catch (InvocationTargetException exception) {
            // The loader's own failure, so it is wrapped to name what was being registered.
            throw new IllegalStateException(DISPLAY_NAME + " " + kind.displayName()
                    + " config screen registration failed: " + member, exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(DISPLAY_NAME + " " + kind.displayName()
                    + " config screen API not found while registering " + member, exception);
        }
    }

    private static Method findStaticScreenMethod(Class<?> type, String methodName) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName)
                    && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + methodName + "(Screen)");
    }

    private static ClassLoader runtimeClassLoader() {
        // The runtime jar sits on the same loader as this jar (NeoForge's jar-in-jar).
        return TrajectorysUniversalRuntime.class.getClassLoader();
    }

    /**
     * Unchecked causes are rethrown unchanged, as in TrajectorysRuntime; checked ones get wrapped.
     */
    private static RuntimeException rethrow(InvocationTargetException exception, String message) {
        Throwable cause = exception.getCause();
        if (cause instanceof RuntimeException runtimeException) {
            return runtimeException;
        }
        if (cause instanceof Error error) {
            throw error;
        }
        return new IllegalStateException(message, cause);
    }
}
