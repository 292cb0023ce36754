// Stand-in for the game's BowItem: a bow, whose draw power grows with the ticks it is drawn.
package net.minecraft.world.item;

public class BowItem extends Item {
    // 0 to 1 over the first 20 ticks, rising fastest at the start
    public static float getPowerForTime(int ticks) {
        float power = ticks / 20.0F;
        power = (power * power + power * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }
}
