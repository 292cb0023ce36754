package JP.BrileTec.trajectorys.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/**
 * Game lookups that the mixins share, kept in one place so a renamed member is fixed once.
 */
public final class TrajectorysMinecraftCompat {
    private TrajectorysMinecraftCompat() {
    }

    /** The camera the level is rendered from (the one TrajectorysCameraMixin moves while zooming). */
    public static Camera mainCamera(Minecraft client) {
        return client.gameRenderer.getMainCamera();
    }
}
