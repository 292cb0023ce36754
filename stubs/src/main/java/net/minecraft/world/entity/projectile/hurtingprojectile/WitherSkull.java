// Stand-in for the game's WitherSkull: a wither's skull.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }
}
