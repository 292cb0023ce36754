// Stand-in for the game's ExperienceBottleItem: a bottle o' enchanting.
package net.minecraft.world.item;

public class ExperienceBottleItem extends Item {
}
