/*
 * Defines a creative-only, fire-resistant item that places an infinite corrosion source block. The
 * server chooses the target position, either the block next to the clicked face or the clicked
 * block itself. It then places the source state with its spread step set to 12 and schedules a
 * block tick there one tick later.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.block.CorrosionBlock;
import com.soldemex.scpoutline.registry.ModBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class InfiniteCorrosionItem extends Item {
    public InfiniteCorrosionItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41486_());
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // With no player, or a player not in creative mode, the use fails; a message is only shown
        // when a player exists and the code is running on the server.
        if (player == null || !player.m_7500_()) {
            if (player != null && !context.m_43725_().f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.infinite_corrosion_creative_only"), true);
            }
            return InteractionResult.FAIL;
        }
        if (!(context.m_43725_() instanceof ServerLevel serverLevel)) {
            // The client returns success without placing anything, and placement happens only on
            // the server.
            return InteractionResult.SUCCESS;
        }

        BlockPos clicked = context.m_8083_();
        BlockPos placePos = clicked.m_121945_(context.m_43719_());
        BlockState placeState = serverLevel.m_8055_(placePos);
        // If the space next to the clicked face is occupied, the clicked block itself is tried
        // instead, for example placing onto a replaceable plant.
        if (!placeState.m_247087_()) {
            placePos = clicked;
            placeState = serverLevel.m_8055_(placePos);
        }
        // An existing corrosion block may be overwritten, which re-seeds it as an infinite source.
        if (!placeState.m_247087_() && !placeState.m_60713_(ModBlocks.CORROSION_BLOCK.get())) {
            return InteractionResult.FAIL;
        }

        CorrosionBlock corrosion = (CorrosionBlock) ModBlocks.CORROSION_BLOCK.get();
        BlockState seeded = CorrosionBlock.infiniteSourceState(corrosion).m_61124_(CorrosionBlock.SPREAD_STEP, 12);
        // Flag 3 both updates neighbours and sends the change to clients.
        serverLevel.m_7731_(placePos, seeded, 3);
        // The scheduled tick goes to this position one tick after placement.
        serverLevel.m_186460_(placePos, corrosion, 1);
        serverLevel.m_5594_(null, placePos, SoundEvents.f_215740_, SoundSource.BLOCKS, 0.55F, 0.8F);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.infinite_corrosion").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.infinite_corrosion_creative_only").m_130940_(ChatFormatting.GRAY));
    }
}
