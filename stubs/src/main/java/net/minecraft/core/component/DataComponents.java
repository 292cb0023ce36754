// Stand-in for the game's DataComponents: the item stack components the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ChargedProjectiles;

public final class DataComponents {
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = new DataComponentType<>("charged_projectiles");

    private DataComponents() {
    }
}
