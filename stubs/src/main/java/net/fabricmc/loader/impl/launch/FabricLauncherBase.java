// Stand-in for Fabric Loader's FabricLauncherBase: the launcher that owns the game's class loader; the Fabric host supplies it.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;

public abstract class FabricLauncherBase {
    private static FabricLauncherBase launcher;

    protected FabricLauncherBase() {
        launcher = this;
    }

    public static FabricLauncherBase getLauncher() {
        if (launcher == null) {
            throw new IllegalStateException("No Fabric launcher is running");
        }
        return launcher;
    }

    // Puts a jar or folder on the game's class loader.
    public abstract void addToClassPath(Path path);
}
