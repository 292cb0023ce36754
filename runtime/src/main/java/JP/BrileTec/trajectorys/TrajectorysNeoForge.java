/*
 * Hooks the mod into NeoForge through reflection alone: the public constructor finds the NeoForge
 * event bus and the post client tick event class, then registers a listener. On the first tick the
 * listener runs the common and client initializers, and on every tick it passes the current
 * Minecraft instance to the client tick handler.
 */
package JP.BrileTec.trajectorys;

import JP.BrileTec.trajectorys.client.TrajectorysClient;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

public final class TrajectorysNeoForge {
	private boolean initialized;

	public TrajectorysNeoForge() {
		this(neoForgeEventBus(), neoForgeClientTickPostEventClass());
	}

	/**
	 * The bus must have a public addListener(Class, Consumer) method, or construction fails with
	 * an IllegalStateException.
	 */
	TrajectorysNeoForge(Object eventBus, Class<?> eventType) {
		registerClientTick(eventBus, eventType);
	}

	// Subscribes to the client tick event through the bus's addListener method, looked up by reflection.
	private void registerClientTick(Object eventBus, Class<?> eventType) {
		try {
			Method addListener = eventBus.getClass().getMethod("addListener", Class.class, Consumer.class);
			// The event object is not used; only the fact that a tick happened matters.
			Consumer<Object> listener = ignored -> onClientTick();
			addListener.invoke(eventBus, eventType, listener);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to register Trajectorys NeoForge client tick handler.", exception);
		}
	}

	private void onClientTick() {
		// The mod is initialized on the first client tick.
		if (!initialized) {
			// The flag is set before the initializers run, so if they throw they are not run again
			// on later ticks.
			initialized = true;
			new Trajectorys().onInitialize();
			new TrajectorysClient().onInitializeClient();
		}

		TrajectorysClient.onClientTick(Minecraft.getInstance());
	}

	private static Object neoForgeEventBus() {
		try {
			return Class.forName("net.neoforged.neoforge.common.NeoForge").getField("EVENT_BUS").get(null);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to resolve NeoForge event bus.", exception);
		}
	}

	private static Class<?> neoForgeClientTickPostEventClass() {
		try {
			return Class.forName("net.neoforged.neoforge.client.event.ClientTickEvent$Post");
		} catch (ClassNotFoundException exception) {
			throw new IllegalStateException("Failed to resolve NeoForge client tick event class.", exception);
		}
	}
}
