// Stand-in for the game's SplashPotionItem: a splash potion.
package net.minecraft.world.item;

public class SplashPotionItem extends ThrowablePotionItem {
}
