/*
 * Terminal that lets a player control the autopilot of the drone station at this position through
 * DroneControlManager. On the server, a plain click toggles autopilot and reports on or off. A
 * sneaking click casts a ray up to 120 blocks along the player's view and sets the result as the
 * autopilot target. The block keeps no state of its own; both actions pass the player and this
 * position to DroneControlManager.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.util.DroneControlManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DroneControlTerminalBlock extends Block {
    public DroneControlTerminalBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.0F, 6.0F)
            .m_60999_());
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The client only reports success; all the logic runs on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }

        if (player.m_6144_()) {
            BlockPos waypoint = raycastPosition(serverPlayer);
            // A false result sends no message and no sound, but the click is still consumed.
            boolean ok = DroneControlManager.setStationAutopilotTarget(serverPlayer, pos, waypoint);
            if (ok) {
                player.m_5661_(
                    Component.m_237110_("message.scpoutline.drone_station_target_set", waypoint.m_123341_(), waypoint.m_123342_(), waypoint.m_123343_()),
                    true
                );
                level.m_5594_(null, pos, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.55F, 1.08F);
            }
            return InteractionResult.CONSUME;
        }

        boolean enabled = DroneControlManager.toggleStationAutopilot(serverPlayer, pos);
        player.m_5661_(
            Component.m_237115_(enabled ? "message.scpoutline.drone_station_autopilot_on" : "message.scpoutline.drone_station_autopilot_off"),
            true
        );
        // The pitch is higher when switching on and lower when switching off, so the state can be
        // told apart by sound.
        level.m_5594_(
            null,
            pos,
            SoundEvents.f_11762_,
            SoundSource.BLOCKS,
            0.55F,
            enabled ? 1.16F : 0.82F
        );
        return InteractionResult.CONSUME;
    }

    private static BlockPos raycastPosition(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        // The ray starts at the player's eyes and runs 120 blocks along the look vector.
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(120.0));
        // The ray stops at block outline shapes and passes through fluids.
        BlockHitResult trace = player.m_9236_().m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.OUTLINE,
            ClipContext.Fluid.NONE,
            player
        ));
        if (trace.m_6662_() == HitResult.Type.BLOCK) {
            // On a hit the target is the cell in front of the struck face, so looking down at a
            // floor block gives the position above it.
            return trace.m_82425_().m_121945_(trace.m_82434_());
        }
        // With no hit, the far end of the ray becomes the target, so the waypoint can lie in open
        // air 120 blocks away.
        return BlockPos.m_274446_(end);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean m_7899_(BlockState state) {
        // The terminal never acts as a redstone source.
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Light passing through is reduced by one level instead of being fully blocked.
        return 1;
    }
}
