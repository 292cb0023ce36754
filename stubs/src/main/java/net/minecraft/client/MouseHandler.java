// Stand-in for the game's MouseHandler: the mouse position and the wheel.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private final long window = 1L;
    // GUI coordinates of the pointer
    public double xpos;
    public double ypos;
    public int selectedSlot;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // The GLFW scroll callback
    public void scroll(double yOffset) {
        onScroll(window, 0.0, yOffset);
    }

    // The wheel goes to the open screen, or else moves the selected hotbar slot
    private void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(xpos, ypos, xOffset, yOffset);
        } else if (minecraft.player != null && yOffset != 0) {
            selectedSlot = Math.floorMod(selectedSlot - (int) Math.signum(yOffset), 9);
        }
    }
}
