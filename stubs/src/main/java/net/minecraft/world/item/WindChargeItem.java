// Stand-in for the game's WindChargeItem: a wind charge.
package net.minecraft.world.item;

public class WindChargeItem extends Item {
}
