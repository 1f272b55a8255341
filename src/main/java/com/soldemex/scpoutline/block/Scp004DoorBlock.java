/*
 * Defines a door that never stays open and acts as a key-gated teleporter. Using it requires
 * SCP004_2_KEY in the main hand or off hand; on the server it hands the position of the door's
 * lower half to Scp004DimensionTransfer.transfer. The boolean properties f_52727_ and f_52729_ are
 * forced to false at construction, at placement, and in both halves whenever a neighbour update
 * finds either one set.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.Scp004DimensionTransfer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

public class Scp004DoorBlock extends DoorBlock {
    public Scp004DoorBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50488_)
                .m_60978_(4.0F)
                .m_60918_(SoundType.f_56736_)
                .m_60955_(), BlockSetType.f_271528_);
        // The default state has both boolean door properties false, so a fresh door starts closed.
        this.m_49959_(this.m_49966_().m_61124_(f_52727_, false).m_61124_(f_52729_, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        // A null from the parent placement means it was rejected; null is passed through
        // unchanged.
        if (state == null) {
            return null;
        }
        return state.m_61124_(f_52727_, false).m_61124_(f_52729_, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without the key, the message is sent only when level.f_46443_ is false, so it appears
        // once. m_19078_ picks the result matching each side.
        if (!hasScp0042Key(player)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.scp004_2_required"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The lower half is always used: a click on the upper half takes the position on the
            // other side of pos, so transfer gets the same target from either half.
            BlockPos lowerPos = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
            Scp004DimensionTransfer.transfer(serverPlayer, lowerPos);
        }
        // The parent use is never called, so clicking teleports the player but does not toggle the
        // door.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        if (level.f_46443_) {
            return;
        }
        // The door reacts only if either boolean property is true, which keeps it from rewriting a
        // state that is already closed.
        boolean open = ((Boolean) state.m_61143_(f_52727_)) || ((Boolean) state.m_61143_(f_52729_));
        if (!open) {
            return;
        }

        BlockState closed = state.m_61124_(f_52727_, false).m_61124_(f_52729_, false);
        // Flag 3 both updates neighbours and syncs the change to clients.
        level.m_7731_(pos, closed, 3);

        // The other half lies above a lower half and below an upper half. It is rewritten only if
        // it is still this block, so a foreign block there is left untouched.
        BlockPos otherHalfPos = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherHalf = level.m_8055_(otherHalfPos);
        if (otherHalf.m_60734_() == this) {
            BlockState closedOther = otherHalf.m_61124_(f_52727_, false).m_61124_(f_52729_, false);
            level.m_7731_(otherHalfPos, closedOther, 3);
        }
    }

    private boolean hasScp0042Key(Player player) {
        // Either hand counts as holding the key; only the item type is compared, not count or
        // data.
        return player.m_21205_().m_150930_(ModItems.SCP004_2_KEY.get())
                || player.m_21206_().m_150930_(ModItems.SCP004_2_KEY.get());
    }
}
