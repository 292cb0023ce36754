// Stand-in for the game's ClientLevel: the client's level; holds the entities and moves those in flight.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    // Flat solid ground whose top face is at y = groundY
    public ClientLevel(int groundY) {
        super(groundY);
    }

    public void addEntity(Entity entity) {
        if (entities.contains(entity)) return;
        entity.setOldPosAndRot();
        entity.setRemoved(false);
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) entity.setRemoved(true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) players.add(player);
        }
        return players;
    }

    // One game tick: every entity keeps its last position for frames; entities other than players move by their
    // motion, then lose 1% of it and, unless gravity is off, 0.05 of vertical speed; one whose path meets a
    // block stops there and is removed
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            entity.setOldPosAndRot();
            if (entity instanceof Player) continue;
            Vec3 from = entity.position(), to = from.add(entity.getDeltaMovement());
            HitResult hit = clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            if (hit.getType() != HitResult.Type.MISS) {
                entity.setPos(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
                entity.setDeltaMovement(Vec3.ZERO);
                removeEntity(entity);
                continue;
            }
            entity.setPos(to.x, to.y, to.z);
            Vec3 motion = entity.getDeltaMovement().scale(0.99);
            entity.setDeltaMovement(entity.isNoGravity() ? motion : motion.add(0, -0.05, 0));
        }
    }
}
