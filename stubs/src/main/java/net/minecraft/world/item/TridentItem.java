// Stand-in for the game's TridentItem: a trident.
package net.minecraft.world.item;

public class TridentItem extends Item {
}
