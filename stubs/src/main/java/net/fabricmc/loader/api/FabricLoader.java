// Stand-in for Fabric Loader's FabricLoader: the loader's view of the running game; the Fabric host supplies it.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public abstract class FabricLoader {
    private static FabricLoader instance;

    protected FabricLoader() {
        instance = this;
    }

    public static FabricLoader getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FabricLoader is not set up (no Fabric host running)");
        }
        return instance;
    }

    public abstract Optional<ModContainer> getModContainer(String id);

    public abstract Path getGameDir();
}
