// Stand-in for the game's ThrowablePotionItem: the throwable potions.
package net.minecraft.world.item;

public abstract class ThrowablePotionItem extends Item {
}
