// Stand-in for the game's BlockItem class: places its block on use (getStateForPlacement, survival check, setBlock, setPlacedBy) and spends one from the stack.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        // The game's BlockItem constructor leaves BY_BLOCK alone and fills it when the item is
        // registered; this stub fills it on construction.
        Item.f_41373_.put(block, this);
    }

    public Block m_40614_() { // getBlock
        return this.block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /** place: FAIL when the spot is taken, the block refuses the placement or cannot survive there. */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) {
            return InteractionResult.FAIL;
        }
        BlockState state = m_5965_(context);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        if (!m_7429_(context, state)) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        // Unlike the game, no place sound, game event or block-entity data comes from this
        // placement.
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(state.m_60734_())) {
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    protected BlockState m_5965_(BlockPlaceContext context) { // getPlacementState
        BlockState state = this.block.m_5573_(context);
        return state != null && m_40610_(context, state) ? state : null;
    }

    /**
     * Unlike the game, there is no check that entities block the spot; only survival is tested.
     */
    protected boolean m_40610_(BlockPlaceContext context, BlockState state) { // canPlace: the state survives at the spot
        return state.m_60710_(context.m_43725_(), context.m_8083_());
    }

    protected boolean m_7429_(BlockPlaceContext context, BlockState state) { // placeBlock
        return context.m_43725_().m_7731_(context.m_8083_(), state, 11);
    }

    @Override
    public String m_5524_() { // the block's description id
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this.block);
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
