// Stand-in for the game's ItemStack: an item with a count and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    /**
     * Only values set on this stack are returned here, whereas the game's ItemStack also falls
     * back to the item's default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (this != EMPTY) components.put(type, value);
    }
}
