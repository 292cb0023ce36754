/*
 * Serves as the NeoForge mod entry point: constructing it hands the shared runtime the loader
 * kind, a mod class name, the NeoForge event bus and the client tick post event class, then
 * registers a config screen by class name and factory method name. The bus and event class are
 * looked up by name at run time, so a failed lookup stops mod construction with an
 * IllegalStateException.
 */
package JP.BrileTec.trajectorys.bootstrap;

import net.neoforged.fml.common.Mod;

@Mod("trajectorys")
public final class TrajectorysNeoForgeBootstrap {

    public TrajectorysNeoForgeBootstrap() {
        TrajectorysUniversalRuntime.launch(
                TrajectorysUniversalRuntime.LoaderKind.NEOFORGE,
                "JP.BrileTec.trajectorys.TrajectorysNeoForge",
                neoForgeEventBus(),
                neoForgeClientTickPostEventClass()
        );
        TrajectorysUniversalRuntime.registerConfigScreen(
                TrajectorysUniversalRuntime.LoaderKind.NEOFORGE,
                "JP.BrileTec.trajectorys.client.TrajectorysConfigGui",
                "create"
        );
    }

    private static Object neoForgeEventBus() {
        try {
            // Reads the static EVENT_BUS field, which is why get takes null as its receiver.
            return Class.forName("net.neoforged.neoforge.common.NeoForge").getField("EVENT_BUS").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to resolve NeoForge event bus.", e);
        }
    }

    private static Class<?> neoForgeClientTickPostEventClass() {
        try {
            return Class.forName("net.neoforged.neoforge.client.event.ClientTickEvent$Post");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Failed to resolve NeoForge client tick event class.", e);
        }
    }
}
