/*
 * Sorts held items and in-world entities into trajectory categories, each with a short id and a
 * translation key for its display text. fromItem matches an item by its class, and fromEntity
 * matches an entity by its class. fromEntity hands arrows to resolveArrowSource, which finds the
 * weapon in the shooter's hands through fromItem. Both lookups return null when nothing matches,
 * so callers must check. isSupportedItem is the null test on fromItem.
 */
package JP.BrileTec.trajectorys.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.WindChargeItem;

public enum TrajectoryType {
    BOW("bow", "option.trajectorys.type.bow"),
    CROSSBOW("crossbow", "option.trajectorys.type.crossbow"),
    FISHING_ROD("fishing_rod", "option.trajectorys.type.fishing_rod"),
    TRIDENT("trident", "option.trajectorys.type.trident"),
    SNOWBALL("snowball", "option.trajectorys.type.snowball"),
    EGG("egg", "option.trajectorys.type.egg"),
    ENDER_PEARL("ender_pearl", "option.trajectorys.type.ender_pearl"),
    XP_BOTTLE("xp_bottle", "option.trajectorys.type.xp_bottle"),
    POTION("potion", "option.trajectorys.type.potion"),
    WIND_CHARGE("wind_charge", "option.trajectorys.type.wind_charge"),
    FIREBALL("fireball", "option.trajectorys.type.fireball"),
    WITHER_SKULL("wither_skull", "option.trajectorys.type.wither_skull"),
    DRAGON_FIREBALL("dragon_fireball", "option.trajectorys.type.dragon_fireball"),
    LLAMA_SPIT("llama_spit", "option.trajectorys.type.llama_spit"),
    TNT("tnt", "option.trajectorys.type.tnt"),
    FALLING_BLOCK("falling_block", "option.trajectorys.type.falling_block");

    /**
     * Lowercase identifier that equals the constant's name in lower case for every entry, e.g.
     * XP_BOTTLE has "xp_bottle".
     */
    private final String id;
    /**
     * Always of the form option.trajectorys.type.<id>, used to look up the localized label.
     */
    private final String translationKey;

    TrajectoryType(String id, String translationKey) {
        this.id = id;
        this.translationKey = translationKey;
    }

    public String id() {
        return this.id;
    }

    public String translationKey() {
        return this.translationKey;
    }

    /**
     * Only ten categories can come from an item. Fireball, wither skull, dragon fireball, llama
     * spit, TNT and falling block are reached through fromEntity alone. Any other item gives null.
     */
    public static TrajectoryType fromItem(Item item) {
        if (item instanceof BowItem) return BOW;
        if (item instanceof CrossbowItem) return CROSSBOW;
        if (item instanceof FishingRodItem) return FISHING_ROD;
        if (item instanceof TridentItem) return TRIDENT;
        if (item instanceof SnowballItem) return SNOWBALL;
        if (item instanceof EggItem) return EGG;
        if (item instanceof EnderpearlItem) return ENDER_PEARL;
        if (item instanceof ExperienceBottleItem) return XP_BOTTLE;
        if (item instanceof ThrowablePotionItem) return POTION;
        if (item instanceof WindChargeItem) return WIND_CHARGE;
        return null;
    }

    /**
     * The first matching instanceof wins, so the order of tests matters where one class extends
     * another.
     */
    public static TrajectoryType fromEntity(Entity entity) {
        // ThrownTrident extends AbstractArrow in Minecraft, so this test must come before the
        // arrow branch, or tridents would be classified by the shooter's weapon.
        if (entity instanceof ThrownTrident) return TRIDENT;
        else if (entity instanceof AbstractArrow) return resolveArrowSource(entity);
        else if (entity instanceof Snowball) return SNOWBALL;
        else if (entity instanceof ThrownEgg) return EGG;
        else if (entity instanceof ThrownEnderpearl) return ENDER_PEARL;
        else if (entity instanceof ThrownExperienceBottle) return XP_BOTTLE;
        else if (entity instanceof AbstractThrownPotion) return POTION;
        else if (entity instanceof WindCharge) return WIND_CHARGE;
        else if (entity instanceof LlamaSpit) return LLAMA_SPIT;
        else if (entity instanceof PrimedTnt) return TNT;
        else if (entity instanceof FallingBlockEntity) return FALLING_BLOCK;
        else if (entity instanceof WitherSkull) return WITHER_SKULL;
        else if (entity instanceof DragonFireball) return DRAGON_FIREBALL;
        else if (entity instanceof Fireball || entity instanceof SmallFireball) return FIREBALL;
        // Reached for entities of no listed class, and for null, since instanceof is false on
        // null.
        return null;
    }

    /**
     * Also true for tridents, unlike fromEntity, which gives them their own category.
     */
    public static boolean isArrowEntity(Entity entity) {
        return entity instanceof AbstractArrow;
    }

    public static boolean isSupportedItem(Item item) {
        return fromItem(item) != null;
    }

    /**
     * An arrow takes the category of the bow or crossbow its owner holds now, not the weapon it
     * was fired from. For example, a snowball in the main hand and a crossbow in the off hand
     * gives CROSSBOW.
     */
    private static TrajectoryType resolveArrowSource(Entity entity) {
        // Binds the arrow so getOwner can be called, and gives null for anything that is not an
        // arrow.
        if (!(entity instanceof AbstractArrow arrow)) return null;

        Entity ownerEntity = arrow.getOwner();
        // An owner that is missing or not a living entity has no hands to check, so the arrow gets
        // no category.
        if (!(ownerEntity instanceof LivingEntity owner)) return null;

        TrajectoryType mainHandType = fromItem(owner.getMainHandItem().getItem());
        // The main hand wins when both hands hold a launcher, e.g. a bow in the main hand and a
        // crossbow in the off hand gives BOW.
        if (mainHandType == BOW || mainHandType == CROSSBOW) return mainHandType;

        TrajectoryType offHandType = fromItem(owner.getOffhandItem().getItem());
        if (offHandType == BOW || offHandType == CROSSBOW) return offHandType;

        // Neither hand holds a bow or crossbow, for example after the owner switched items, so the
        // arrow stays unclassified.
        return null;
    }
}
