// Stand-in for the game's Arrow: a plain arrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }
}
