// Stand-in for NeoForge's ModLoadingContext: tells mod code which mod container is being loaded.
package net.neoforged.fml;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private ModContainer activeContainer;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        if (activeContainer == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return activeContainer;
    }

    // The loader sets the container while it constructs that mod's class, then clears it.
    public void setActiveContainer(ModContainer container) {
        activeContainer = container;
    }
}
