/*
 * Lets a player on the server call onRemoteObservedBy on every living Scp096Entity within a wide
 * box around them, unless Scp5000SuitUtil reports active scramble protection. Each of the three
 * outcomes (protected, triggered, no response) sends its own message and sound. Each also puts
 * this item on cooldown: 12 ticks when protected and 18 otherwise. The client just returns a
 * success result.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class Scp096PhotoFileItem extends Item {
    public Scp096PhotoFileItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        // Protection is checked before any search, so a protected player triggers nothing and gets
        // the shorter 12-tick lockout.
        if (Scp5000SuitUtil.hasActiveScrambleProtection(player)) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp096_photo_safe"), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 0.55F, 0.92F);
            player.m_36335_().m_41524_(this, 12);
            return InteractionResultHolder.m_19092_(stack, false);
        }

        // The range never drops below 128: a configured scp096ViewRange of 64 still searches 128,
        // while 200 searches 200. It pads the player's bounds through m_82400_.
        double range = Math.max(128.0D, ScpBalanceConfig.scp096ViewRange());
        List<Scp096Entity> near096 = level.m_6443_(Scp096Entity.class, player.m_20191_().m_82400_(range), LivingEntity::m_6084_);
        // Every entity found gets onRemoteObservedBy, so triggered is just the match count. It
        // only chooses which message and sound play.
        int triggered = 0;
        for (Scp096Entity scp096 : near096) {
            scp096.onRemoteObservedBy(player);
            triggered++;
        }
        if (triggered > 0) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp096_photo_triggered"), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 0.5F, 1.6F);
        } else {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp096_photo_no_response"), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 0.5F, 0.78F);
        }

        // The triggered and no-response paths share this 18-tick cooldown.
        player.m_36335_().m_41524_(this, 18);
        return InteractionResultHolder.m_19092_(stack, false);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp096_photo_file").m_130940_(ChatFormatting.GRAY));
    }
}
