/*
 * Hooks the mod's common and client initializers into NeoForge without compile-time references to
 * it. The public constructor resolves the NeoForge event bus and the post-client-tick event class
 * by reflection, then registers a listener. That listener defers initialization to the first
 * client tick, and the initialized flag keeps it to a single run. Lookup failures surface from the
 * constructor as IllegalStateException.
 */
package JP.BrileTec.trajectorys;

import JP.BrileTec.trajectorys.client.TrajectorysClient;

import java.lang.reflect.Method;
import java.util.function.Consumer;

public final class TrajectorysNeoForge {
	private boolean initialized;

	public TrajectorysNeoForge() {
		this(neoForgeEventBus(), neoForgeClientTickPostEventClass());
	}

	/**
	 * Takes the bus and event type directly, so any object with a public addListener(Class,
	 * Consumer) works.
	 */
	TrajectorysNeoForge(Object eventBus, Class<?> eventType) {
		registerClientTick(eventBus, eventType);
	}

	// Looks up and calls the bus's addListener(Class, Consumer) reflectively.
	private void registerClientTick(Object eventBus, Class<?> eventType) {
		try {
			// getMethod matches public methods only, on these exact parameter types.
			Method addListener = eventBus.getClass().getMethod("addListener", Class.class, Consumer.class);
			Consumer<Object> listener = ignored -> onClientTick();
			addListener.invoke(eventBus, eventType, listener);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to register Trajectorys NeoForge client tick handler.", exception);
		}
	}

	// Runs the common and client initializers once, on the first client tick.
	private void onClientTick() {
		if (initialized) {
			return;
		}

		// Set before the initializers run, so if one throws, later ticks do not retry.
		initialized = true;
		new Trajectorys().onInitialize();
		new TrajectorysClient().onInitializeClient();
	}

	private static Object neoForgeEventBus() {
		try {
			// get(null) reads the static field.
			return Class.forName("net.neoforged.neoforge.common.NeoForge").getField("EVENT_BUS").get(null);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to resolve NeoForge event bus.", exception);
		}
	}

	private static Class<?> neoForgeClientTickPostEventClass() {
		try {
			// The $ separator is the binary name of the nested Post class.
			return Class.forName("net.neoforged.neoforge.client.event.ClientTickEvent$Post");
		} catch (ClassNotFoundException exception) {
			throw new IllegalStateException("Failed to resolve NeoForge client tick event class.", exception);
		}
	}
}
