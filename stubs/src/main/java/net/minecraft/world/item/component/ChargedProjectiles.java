// Stand-in for the game's ChargedProjectiles: the items loaded in a crossbow.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ChargedProjectiles {
    private final List<ItemStack> items;

    private ChargedProjectiles(List<ItemStack> items) {
        // Keeps the caller's stacks themselves; the game copies each stack first.
        this.items = List.copyOf(items);
    }

    public static ChargedProjectiles of(List<ItemStack> items) {
        return new ChargedProjectiles(items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean contains(Item item) {
        return items.stream().anyMatch(stack -> stack.is(item));
    }
}
