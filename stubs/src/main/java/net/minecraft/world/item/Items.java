// Stand-in for the game's Items: the items the scene hands out.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = register("stone", new Item());
    public static final Item BOW = register("bow", new BowItem());
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem());
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem());
    public static final Item TRIDENT = register("trident", new TridentItem());
    public static final Item SNOWBALL = register("snowball", new SnowballItem());
    public static final Item EGG = register("egg", new EggItem());
    public static final Item ENDER_PEARL = register("ender_pearl", new EnderpearlItem());
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new ExperienceBottleItem());
    public static final Item SPLASH_POTION = register("splash_potion", new SplashPotionItem());
    public static final Item LINGERING_POTION = register("lingering_potion", new LingeringPotionItem());
    public static final Item WIND_CHARGE = register("wind_charge", new WindChargeItem());
    public static final Item ARROW = register("arrow", new Item());
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item());

    private Items() {
    }

    /**
     * Only sets the id that toString prints; unlike the game, no item registry is filled.
     */
    private static Item register(String id, Item item) {
        item.id = id;
        return item;
    }
}
