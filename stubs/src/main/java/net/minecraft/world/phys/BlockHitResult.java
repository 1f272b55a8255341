// Stand-in for the game's BlockHitResult class: a hit on a block face (or a miss) with its position.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends net.minecraft.world.phys.HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(false, location, direction, blockPos, inside);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) {   // miss
        return new BlockHitResult(true, location, direction, pos, false);
    }

    public BlockHitResult m_82432_(Direction d) { return new BlockHitResult(miss, f_82445_, d, blockPos, inside); }   // withDirection
    public BlockHitResult m_82430_(BlockPos p) { return new BlockHitResult(miss, f_82445_, direction, p, inside); }   // withPosition
    public BlockPos m_82425_() { return blockPos; }      // getBlockPos
    public Direction m_82434_() { return direction; }    // getDirection
    public boolean m_82436_() { return inside; }         // isInside
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }   // getType
    @Override public String toString() { return "BlockHitResult{" + m_6662_() + " " + blockPos + " " + direction + " at " + f_82445_ + "}"; }
}
