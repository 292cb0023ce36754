// Stand-in for the game's Level: flat solid ground, placed blocks and water, a block ray cast and the entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    private enum Cell { AIR, SOLID, WATER }

    private final int groundY;
    // Blocks that differ from the flat world (solid below groundY, air above)
    private final Map<BlockPos, Cell> placed = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    // The ground's top face is at y = groundY
    protected Level(int groundY) {
        this.groundY = groundY;
    }

    // A full solid cube, or air when solid is false
    public void setBlock(BlockPos pos, boolean solid) {
        placed.put(pos.immutable(), solid ? Cell.SOLID : Cell.AIR);
    }

    // A water source filling the block
    public void setWater(BlockPos pos) {
        placed.put(pos.immutable(), Cell.WATER);
    }

    private Cell cell(int x, int y, int z) {
        Cell c = placed.get(new BlockPos(x, y, z));
        return c != null ? c : y < groundY ? Cell.SOLID : Cell.AIR;
    }

    public boolean isSolid(BlockPos pos) {
        return cell(pos.getX(), pos.getY(), pos.getZ()) == Cell.SOLID;
    }

    public FluidState getFluidState(BlockPos pos) {
        return (cell(pos.getX(), pos.getY(), pos.getZ()) == Cell.WATER ? Fluids.WATER : Fluids.EMPTY).defaultFluidState();
    }

    private boolean stops(int x, int y, int z, boolean fluids) {
        Cell c = cell(x, y, z);
        return c == Cell.SOLID || fluids && c == Cell.WATER;
    }

    // Walks the blocks the segment passes (grid traversal) and returns the entry point on the first stopping block's face
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        boolean fluids = ctx.fluid() == ClipContext.Fluid.ANY;
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        BlockHitResult miss = BlockHitResult.miss(to);
        if (!Double.isFinite(len)) return miss;
        // A start on a face belongs to the block the segment goes into
        double e = len > 0 ? 1.0E-7 / len : 0;
        int x = Mth.floor(from.x + dx * e), y = Mth.floor(from.y + dy * e), z = Mth.floor(from.z + dz * e);
        if (stops(x, y, z, fluids)) return BlockHitResult.hit(from);
        if (len == 0) return miss;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = next(from.x, x, dx), ty = next(from.y, y, dy), tz = next(from.z, z, dz);
        double stepX = 1 / Math.abs(dx), stepY = 1 / Math.abs(dy), stepZ = 1 / Math.abs(dz);
        while (true) {
            int axis;
            double t;
            if (tx <= ty && tx <= tz) {
                axis = 0; t = tx; x += sx; tx += stepX;
            } else if (ty <= tz) {
                axis = 1; t = ty; y += sy; ty += stepY;
            } else {
                axis = 2; t = tz; z += sz; tz += stepZ;
            }
            if (t > 1) return miss;
            if (stops(x, y, z, fluids)) {
                // The crossed axis is put exactly on the face; the others follow the segment
                double hx = axis == 0 ? (sx > 0 ? x : x + 1) : from.x + dx * t;
                double hy = axis == 1 ? (sy > 0 ? y : y + 1) : from.y + dy * t;
                double hz = axis == 2 ? (sz > 0 ? z : z + 1) : from.z + dz * t;
                return BlockHitResult.hit(new Vec3(hx, hy, hz));
            }
        }
    }

    // Segment fraction at which the first block boundary on this axis is crossed
    private static double next(double start, int block, double d) {
        if (d > 0) return (block + 1 - start) / d;
        if (d < 0) return (block - start) / d;
        return Double.POSITIVE_INFINITY;
    }

    // Entities other than except whose box overlaps the area and that pass the filter
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) found.add(entity);
        }
        return found;
    }
}
