// Stand-in for the game's AbstractThrownPotion: the thrown potions.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractThrownPotion extends ThrowableItemProjectile {
    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level) {
        super(type, level);
    }
}
