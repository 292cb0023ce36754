/*
 * Checks how TrajectoryType.fromEntity names a flying projectile. An arrow is named by the items
 * its living owner holds, main hand first, and a trident by its own kind.
 */
package JP.BrileTec.trajectorys.client;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TrajectoryTypeTest {
    private final ClientLevel level = new ClientLevel(0);
    private final LocalPlayer owner = new LocalPlayer(level, "owner");
    private final AbstractArrow arrow = EntityType.ARROW.create(level, EntitySpawnReason.LOAD);

    @Test
    void arrowIsTypedByItsLivingOwnersMainHandThenOffHand() {
        hold(Items.BOW, Items.BOW);
        // With no owner there is nothing to read, so there is no type.
        assertNull(TrajectoryType.fromEntity(arrow));
        arrow.setOwner(EntityType.SNOWBALL.create(level, EntitySpawnReason.LOAD));
        // An owner that is not a living entity, here a snowball, gives no type either.
        assertNull(TrajectoryType.fromEntity(arrow));
        arrow.setOwner(owner);
        hold(Items.CROSSBOW, Items.BOW);
        // The crossbow in the main hand wins over the bow in the off hand.
        assertEquals(TrajectoryType.CROSSBOW, TrajectoryType.fromEntity(arrow));
        // A main hand item that launches no arrows is passed over
        hold(Items.TRIDENT, Items.BOW);
        assertEquals(TrajectoryType.BOW, TrajectoryType.fromEntity(arrow));
        hold(Items.SNOWBALL, Items.STONE);
        // Neither hand holds a bow or a crossbow, so there is no type.
        assertNull(TrajectoryType.fromEntity(arrow));
    }

    @Test
    void tridentInFlightIsATridentWhateverItsOwnerHolds() {
        AbstractArrow trident = EntityType.TRIDENT.create(level, EntitySpawnReason.LOAD);
        trident.setOwner(owner);
        hold(Items.BOW, Items.CROSSBOW);
        // The bow and crossbow the owner holds are ignored for a trident.
        assertEquals(TrajectoryType.TRIDENT, TrajectoryType.fromEntity(trident));
    }

    private void hold(Item main, Item off) {
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(main));
        owner.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(off));
    }
}
