// Stand-in for the game's EggItem: an egg.
package net.minecraft.world.item;

public class EggItem extends Item {
}
