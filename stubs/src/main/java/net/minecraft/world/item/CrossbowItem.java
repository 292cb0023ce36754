// Stand-in for the game's CrossbowItem: a crossbow; its shot speed depends on what is loaded.
package net.minecraft.world.item;

import net.minecraft.world.item.component.ChargedProjectiles;

public class CrossbowItem extends Item {
    // Reached by the mod through a Mixin invoker
    private static float getShootingPower(ChargedProjectiles projectiles) {
        return projectiles.contains(Items.FIREWORK_ROCKET) ? 1.6F : 3.15F;
    }
}
