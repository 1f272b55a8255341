/*
 * Defines a block that lets a server player set their drone landing spot at the block's position
 * and, unless m_6144_() holds, immediately start a landing there. Every step delegates to
 * DroneControlManager, keyed by the ServerPlayer and the clicked BlockPos. Both branches play a
 * block sound at the position.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.util.DroneControlManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class DroneLandingSpotBlock extends Block {
    public DroneLandingSpotBlock() {
        // The m_60953_ lambda returns 9 for every state, so all states of the block share one
        // constant value.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.2F, 6.5F)
                .m_60918_(SoundType.f_56743_)
                .m_60953_(state -> 9)
                .m_60999_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // While level.f_46443_ is set, the method returns early without calling the manager. The
        // landing spot is only ever stored on the other side, where a ServerPlayer can be passed.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // Both manager calls need a ServerPlayer, so any other Player type has its use consumed
        // with no effect.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }

        // When m_6144_() is true, only the spot is stored, with its own sound and pitch, and no
        // landing is started.
        if (player.m_6144_()) {
            DroneControlManager.setLandingSpot(serverPlayer, pos);
            level.m_5594_(null, pos, (SoundEvent) SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 0.45F, 1.15F);
            return InteractionResult.CONSUME;
        }

        // The spot is stored before startLandingToSpot runs, so the manager already holds pos when
        // the landing begins. The launch message appears only when that call returns true, but the
        // sound below plays either way.
        DroneControlManager.setLandingSpot(serverPlayer, pos);
        if (DroneControlManager.startLandingToSpot(serverPlayer, pos)) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_landing_spot_launch"), true);
        }
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.55F, 1.05F);
        return InteractionResult.CONSUME;
    }
}
