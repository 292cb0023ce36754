// Stand-in for the game's Camera: follows the local player's eyes each frame.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public void update(DeltaTracker deltaTracker) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        Vec3 eyes = player.getEyePosition(partialTick);
        setPosition(eyes.x, eyes.y, eyes.z);
        setRotation(player.getYRot(partialTick), player.getXRot(partialTick));
    }

    protected void setPosition(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /**
     * The game's setRotation also rebuilds the camera's rotation quaternion and look vectors; this
     * stub only stores the two angles.
     */
    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 position() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }
}
