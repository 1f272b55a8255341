/*
 * On the server, adds two timed effects to every living Scp173Entity within the player's bounds
 * padded by 36 through m_82400_. Whether any were found then picks the sound and decides the wear.
 * The item's cooldown is checked first and set to 60 ticks after every server use, including one
 * that found nothing. The client returns success at once without setting it.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.Scp173Entity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class Scp173FocusLensItem extends Item {
    public Scp173FocusLensItem() {
        super(new Item.Properties().m_41487_(1).m_41503_(180));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The cooldown check comes before the side check, so both sides refuse a use while it
        // runs.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        List<Scp173Entity> targets = level.m_6443_(
                Scp173Entity.class,
                player.m_20191_().m_82400_(36.0D),
                LivingEntity::m_6084_);

        for (Scp173Entity target : targets) {
            // The effects last 80 ticks at amplifier 4 and 120 ticks at amplifier 0, both
            // non-ambient and shown.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 4, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 120, 0, false, true, true));
        }

        // One durability point is lost per use that found targets, however many it found, so a use
        // with no targets costs only the cooldown.
        if (!targets.isEmpty()) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.52F, 1.5F);
            stack.m_41622_(1, player, user -> user.m_21190_(hand));
        } else {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.45F, 1.1F);
        }

        player.m_36335_().m_41524_(this, 60);
        return InteractionResultHolder.m_19092_(stack, false);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp173_focus_lens").m_130940_(ChatFormatting.AQUA));
    }
}
