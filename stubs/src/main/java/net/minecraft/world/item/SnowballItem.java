// Stand-in for the game's SnowballItem: a snowball.
package net.minecraft.world.item;

public class SnowballItem extends Item {
}
