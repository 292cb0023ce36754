// Stand-in for the game's ThrownEnderpearl: a thrown ender pearl.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }
}
