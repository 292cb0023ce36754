// Stand-in for the game's LingeringPotionItem: a lingering potion.
package net.minecraft.world.item;

public class LingeringPotionItem extends ThrowablePotionItem {
}
