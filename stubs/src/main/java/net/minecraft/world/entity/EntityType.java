// Stand-in for the game's EntityType: an entity kind with its box size and factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = new EntityType<>("firework_rocket", FireworkRocketEntity::new, 0.25F, 0.25F);
    public static final EntityType<ThrownTrident> TRIDENT = new EntityType<>("trident", ThrownTrident::new, 0.5F, 0.5F);
    public static final EntityType<Snowball> SNOWBALL = new EntityType<>("snowball", Snowball::new, 0.25F, 0.25F);
    public static final EntityType<ThrownEgg> EGG = new EntityType<>("egg", ThrownEgg::new, 0.25F, 0.25F);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = new EntityType<>("ender_pearl", ThrownEnderpearl::new, 0.25F, 0.25F);
    public static final EntityType<ThrownExperienceBottle> EXPERIENCE_BOTTLE = new EntityType<>("experience_bottle", ThrownExperienceBottle::new, 0.25F, 0.25F);
    public static final EntityType<ThrownSplashPotion> SPLASH_POTION = new EntityType<>("splash_potion", ThrownSplashPotion::new, 0.25F, 0.25F);
    public static final EntityType<ThrownLingeringPotion> LINGERING_POTION = new EntityType<>("lingering_potion", ThrownLingeringPotion::new, 0.25F, 0.25F);
    public static final EntityType<WindCharge> WIND_CHARGE = new EntityType<>("wind_charge", WindCharge::new, 0.3125F, 0.3125F);
    public static final EntityType<FishingHook> FISHING_BOBBER = new EntityType<>("fishing_bobber", FishingHook::new, 0.25F, 0.25F);
    public static final EntityType<LlamaSpit> LLAMA_SPIT = new EntityType<>("llama_spit", LlamaSpit::new, 0.25F, 0.25F);
    public static final EntityType<PrimedTnt> TNT = new EntityType<>("tnt", PrimedTnt::new, 0.98F, 0.98F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = new EntityType<>("falling_block", FallingBlockEntity::new, 0.98F, 0.98F);
    public static final EntityType<LargeFireball> FIREBALL = new EntityType<>("fireball", LargeFireball::new, 1.0F, 1.0F);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = new EntityType<>("small_fireball", SmallFireball::new, 0.3125F, 0.3125F);
    public static final EntityType<WitherSkull> WITHER_SKULL = new EntityType<>("wither_skull", WitherSkull::new, 0.3125F, 0.3125F);
    public static final EntityType<DragonFireball> DRAGON_FIREBALL = new EntityType<>("dragon_fireball", DragonFireball::new, 1.0F, 1.0F);
    // Players are built by their own constructors, not by the type
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F);

    private final String id;
    private final Factory<T> factory;
    private final float width, height;

    private EntityType(String id, Factory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    // A new entity of this type in the level, not yet added to it; null for players
    public T create(Level level, EntitySpawnReason reason) {
        // Builds without any check; the game's type returns null when its feature flags are not
        // enabled in the level.
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return id;
    }

    private interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
