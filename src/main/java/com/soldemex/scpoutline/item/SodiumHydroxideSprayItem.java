/*
 * Implements a single-stack item, built with m_41503_(96), that counters SCP-505 contamination in
 * two ways. Used on a block, it scans the 3x3x3 cube around the clicked position and removes every
 * SCP505_INK_BLOCK it finds. It charges one point through m_41622_ only when at least one block
 * was removed. Used on a living entity, it lowers that entity's contamination ticks by 320 with
 * Scp505ContaminationUtil and the entity's persistent data, clears the contamination once nothing
 * remains, and adds a 120-tick effect. Both paths do their work only on the server and report
 * through a translated message.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.util.Scp505ContaminationUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SodiumHydroxideSprayItem extends Item {
    public SodiumHydroxideSprayItem() {
        super(new Properties().m_41487_(1).m_41503_(96));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // A non-server level returns SUCCESS without touching any blocks. The scan and the removal
        // below run only on the ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        BlockPos center = context.m_8083_();
        int cleared = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Offsets from -1 to 1 on each axis visit 27 positions, the clicked block included. The
        // one mutable cursor is reset for each position instead of a new BlockPos being created.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (serverLevel.m_8055_(cursor).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) {
                        // Every matching ink block is removed with false passed to m_7471_, and
                        // cleared counts them for the message.
                        serverLevel.m_7471_(cursor, false);
                        cleared++;
                    }
                }
            }
        }

        // If nothing was removed the method returns PASS, so the spray takes no damage and plays
        // no sound on a miss.
        if (cleared <= 0) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.m_43722_();
        // One point is charged per successful use no matter how many blocks were cleared, so 27
        // ink blocks still cost 1. The callback receives the context player and the context hand.
        stack.m_41622_(1, context.m_43723_(), player -> player.m_21190_(context.m_43724_()));
        serverLevel.m_5594_(
            null,
            center,
            SoundEvents.f_11937_,
            SoundSource.BLOCKS,
            0.62F,
            1.28F
        );
        // m_43723_ can be null, so the count message is sent only when a player is present.
        if (context.m_43723_() != null) {
            context.m_43723_().m_5661_(
                Component.m_237110_("message.scpoutline.scp505_neutralized", cleared),
                true
            );
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult m_6880_(
        ItemStack stack,
        Player player,
        LivingEntity target,
        InteractionHand usedHand
    ) {
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A target that isn't contaminated gets PASS, and the stack takes no damage.
        if (!Scp505ContaminationUtil.isContaminated(target)) {
            return InteractionResult.PASS;
        }

        int before = Scp505ContaminationUtil.getContaminationTicks(target);
        // Each treatment removes 320 ticks, floored at zero. For example, 500 ticks become 180 and
        // are stored, while 300 ticks give 0 and take the clearContamination branch instead of
        // storing a zero.
        int reduced = Math.max(0, before - 320);
        if (reduced <= 0) {
            Scp505ContaminationUtil.clearContamination(target);
        } else {
            // A partial reduction is written straight into the target's persistent data under the
            // key scpoutline_scp505_contam_ticks.
            target.getPersistentData().m_128405_("scpoutline_scp505_contam_ticks", reduced);
        }

        // The 120-tick, amplifier-0 effect is added on every treatment, whether or not the
        // contamination was fully cleared.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 0, false, true));
        stack.m_41622_(1, player, p -> p.m_21190_(usedHand));
        player.m_9236_().m_5594_(
            null,
            target.m_20183_(),
            SoundEvents.f_11937_,
            SoundSource.PLAYERS,
            0.55F,
            1.24F
        );
        player.m_5661_(Component.m_237115_("message.scpoutline.scp505_subject_treated"), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        @Nullable Level level,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.sodium_hydroxide_spray").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.sodium_hydroxide_spray_2").m_130940_(ChatFormatting.GRAY));
    }
}
