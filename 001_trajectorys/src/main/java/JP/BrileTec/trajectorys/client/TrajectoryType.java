/*
 * Sorts items and entities into a fixed set of trajectory categories, each of which carries a
 * short id and a translation key. fromItem and fromEntity test their argument against a chain of
 * instanceof checks and return the first constant that matches, or null if none does, and
 * isSupportedItem is built on fromItem. A class_1665 entity has no fixed category:
 * resolveArrowSource reads the items held by its method_24921 entity and picks BOW or CROSSBOW
 * from them. The enum keeps no mutable state.
 */
package JP.BrileTec.trajectorys.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1541;
import net.minecraft.class_1665;
import net.minecraft.class_1670;
import net.minecraft.class_1673;
import net.minecraft.class_1677;
import net.minecraft.class_1680;
import net.minecraft.class_1681;
import net.minecraft.class_1683;
import net.minecraft.class_1684;
import net.minecraft.class_1685;
import net.minecraft.class_1686;
import net.minecraft.class_1687;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1771;
import net.minecraft.class_1776;
import net.minecraft.class_1779;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1823;
import net.minecraft.class_1835;
import net.minecraft.class_3855;
import net.minecraft.class_4537;
import net.minecraft.class_8956;
import net.minecraft.class_9239;

@Environment(EnvType.CLIENT)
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
    /**
     * Only the ten constants above can come from fromItem, while FIREBALL through FALLING_BLOCK
     * can come only from fromEntity, and FISHING_ROD comes only from fromItem.
     */
    FIREBALL("fireball", "option.trajectorys.type.fireball"),
    WITHER_SKULL("wither_skull", "option.trajectorys.type.wither_skull"),
    DRAGON_FIREBALL("dragon_fireball", "option.trajectorys.type.dragon_fireball"),
    LLAMA_SPIT("llama_spit", "option.trajectorys.type.llama_spit"),
    TNT("tnt", "option.trajectorys.type.tnt"),
    FALLING_BLOCK("falling_block", "option.trajectorys.type.falling_block");

    private final String id;
    private final String translationKey;

    TrajectoryType(String id, String translationKey) {
        this.id = id;
        this.translationKey = translationKey;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return translationKey;
    }

    /**
     * The tests run in order and the first match wins, so a type that passed two of them would get
     * the earlier constant; a null item fails every instanceof test and yields null.
     */
    public static TrajectoryType fromItem(class_1792 item) {
        if (item instanceof class_1753) return BOW;
        if (item instanceof class_1764) return CROSSBOW;
        if (item instanceof class_1787) return FISHING_ROD;
        if (item instanceof class_1835) return TRIDENT;
        if (item instanceof class_1823) return SNOWBALL;
        if (item instanceof class_1771) return EGG;
        if (item instanceof class_1776) return ENDER_PEARL;
        if (item instanceof class_1779) return XP_BOTTLE;
        if (item instanceof class_4537) return POTION;
        if (item instanceof class_9239) return WIND_CHARGE;
        return null;
    }

    /**
     * class_1685 is tested before class_1665, so an entity that is both still returns TRIDENT; any
     * other class_1665 entity returns whatever resolveArrowSource gives, null included, and the
     * later checks are never reached for it.
     */
    public static TrajectoryType fromEntity(class_1297 entity) {
        if (entity instanceof class_1685) return TRIDENT;
        if (entity instanceof class_1665) return resolveArrowSource(entity);
        if (entity instanceof class_1680) return SNOWBALL;
        if (entity instanceof class_1681) return EGG;
        if (entity instanceof class_1684) return ENDER_PEARL;
        if (entity instanceof class_1683) return XP_BOTTLE;
        if (entity instanceof class_1686) return POTION;
        if (entity instanceof class_8956) return WIND_CHARGE;
        if (entity instanceof class_1673) return LLAMA_SPIT;
        if (entity instanceof class_1541) return TNT;
        if (entity instanceof class_1540) return FALLING_BLOCK;
        if (entity instanceof class_1687) return WITHER_SKULL;
        if (entity instanceof class_1670) return DRAGON_FIREBALL;
        if (entity instanceof class_3855 || entity instanceof class_1677) return FIREBALL;
        return null;
    }

    /**
     * True for every class_1665 entity, even one for which fromEntity returns TRIDENT or null.
     */
    public static boolean isArrowEntity(class_1297 entity) {
        return entity instanceof class_1665;
    }

    public static boolean isSupportedItem(class_1792 item) {
        return fromItem(item) != null;
    }

    /**
     * Returns null unless ownerEntity is a class_1309 holding a bow or crossbow category item, and
     * the mainHand item is tried before the offHand one; for example, a mainHand item mapped to
     * TRIDENT and an offHand item mapped to CROSSBOW give CROSSBOW.
     */
    private static TrajectoryType resolveArrowSource(class_1297 entity) {
        // The pattern check binds arrow for the method_24921 call below.
        if (!(entity instanceof class_1665 arrow)) {
            return null;
        }

        class_1297 ownerEntity = arrow.method_24921();
        if (!(ownerEntity instanceof class_1309 owner)) {
            return null;
        }

        TrajectoryType mainHand = fromItem(owner.method_6047().method_7909());
        if (mainHand == BOW || mainHand == CROSSBOW) {
            return mainHand;
        }

        TrajectoryType offHand = fromItem(owner.method_6079().method_7909());
        if (offHand == BOW || offHand == CROSSBOW) {
            return offHand;
        }

        return null;
    }
}
