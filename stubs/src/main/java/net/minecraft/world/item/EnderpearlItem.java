// Stand-in for the game's EnderpearlItem: an ender pearl.
package net.minecraft.world.item;

public class EnderpearlItem extends Item {
}
