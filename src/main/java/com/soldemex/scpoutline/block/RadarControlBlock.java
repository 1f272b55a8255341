/*
 * Defines a block whose use opens RadarControlScreen for the clicked position and shows a
 * translated message on the side where level.f_46443_ is set. The other side only reports the use
 * as consumed. The client calls sit in the nested ClientScreenOpener, which is reached only
 * through DistExecutor.unsafeRunWhenOn with Dist.CLIENT, so the screen classes are loaded only
 * under that dist. The item tooltip gets one gray translated line.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.client.screen.RadarControlScreen;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;

public class RadarControlBlock extends Block {
    public RadarControlBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.8F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // The supplier-of-runnable form keeps ClientScreenOpener from being loaded until
            // DistExecutor confirms the CLIENT dist, so a dedicated server never runs the inner
            // lambda.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientScreenOpener.open(pos));
            player.m_5661_(Component.m_237115_("message.scpoutline.radar_block_open"), true);
            return InteractionResult.SUCCESS;
        }
        // The screen is purely client state, so there is nothing to do here beyond marking the use
        // as handled.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // Appends exactly one line, the translation key rendered gray, and ignores the flag and
        // level.
        tooltip.add(Component.m_237115_("tooltip.scpoutline.radar_block").m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Because this class is stripped from non-client dists, nothing outside the DistExecutor call
     * may reference it.
     */
    @OnlyIn(Dist.CLIENT)
    private static final class ClientScreenOpener {
        private static void open(BlockPos clickedPos) {
            Minecraft minecraft = Minecraft.m_91087_();
            // No screen is opened while minecraft.f_91074_ is null, so the call silently does
            // nothing in that state.
            if (minecraft.f_91074_ == null) {
                return;
            }
            minecraft.m_91152_(new RadarControlScreen(clickedPos));
        }
    }
}
