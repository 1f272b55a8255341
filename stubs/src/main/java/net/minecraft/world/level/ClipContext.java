// Stand-in for the game's ClipContext class: a ray (from, to) and which block/fluid shapes it hits.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    // getTo
    public Vec3 m_45693_() {
        return to;
    }

    // getFrom
    public Vec3 m_45702_() {
        return from;
    }

    // getBlockShape
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return block.shape(state, level, pos, collisionContext);
    }

    // getFluidShape
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        // Box height comes from the state alone; the game asks the fluid state for its shape at
        // the position.
        return fluid.canPick(state) ? Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, state.m_76182_(), 1.0) : Shapes.m_83040_();
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;

        boolean canPick(FluidState state) {
            if (state.m_76178_()) {
                return false;
            }
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.m_76170_();
                case ANY -> true;
                case WATER -> state.m_192917_(Fluids.f_76193_) || state.m_192917_(Fluids.f_76192_);
            };
        }
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;

        VoxelShape shape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return switch (this) {
                // FALLDAMAGE_RESETTING uses the collision shape here; the game gives a full block
                // for blocks in the fall-damage-resetting tag and an empty shape otherwise.
                case COLLIDER, FALLDAMAGE_RESETTING -> state.m_60742_(level, pos, context);
                case OUTLINE -> state.m_60651_(level, pos, context);
                case VISUAL -> state.m_60771_(level, pos, context);
            };
        }
    }
}
