// Stand-in for the game's Player: a named living entity, standing eyes at 1.62, optionally a spectator.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private boolean spectator;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public float getEyeHeight(Pose pose) {
        // Fixed at 1.62 for any pose; the game's player has lower eyes when crouching or swimming.
        return 1.62F;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return !spectator && super.canBeHitByProjectile();
    }
}
