// Stand-in for the game's Item: an item kind, named by its id.
package net.minecraft.world.item;

public class Item {
    String id = "unnamed";

    @Override
    public String toString() {
        return id;
    }
}
