/*
 * Item with a drink-style use that, once the use completes, clears harmful effects from the user,
 * applies fixed effects and then puts itself on cooldown. m_7203_ refuses to start while the
 * cooldown runs; otherwise the use lasts USE_DURATION ticks before m_5922_. Effects and sound
 * happen only on the server. The stack is returned unchanged, so the item is never used up.
 */
package com.soldemex.scpoutline.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class Scp006FountainBucketItem extends Item {
    private static final int USE_DURATION = 32;
    private static final int COOLDOWN_TICKS = 20 * 12; // 12秒

    public Scp006FountainBucketItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Refusing before the use starts means the drink cannot begin again until COOLDOWN_TICKS
        // have passed.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        if (!level.f_46443_) {
            applyYouthSpringEffects(livingEntity);
            level.m_5594_(null, livingEntity.m_20183_(), SoundEvents.f_11911_,
                    SoundSource.PLAYERS, 0.8F, 1.0F);
        }

        // This sits outside the server check, so the cooldown and stat run on both sides; a
        // non-player user gets the effects but no cooldown.
        if (livingEntity instanceof Player player) {
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }

        // Returning the same stack means finishing a use never shrinks it.
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp006_fountain_bucket").m_130940_(ChatFormatting.GRAY));
    }

    private static void applyYouthSpringEffects(LivingEntity livingEntity) {
        livingEntity.m_5634_(12.0F);

        // Iterates over a copy of the m_21220_() collection because entries are removed while
        // looping; only HARMFUL effects go, and beneficial and neutral ones stay.
        for (MobEffectInstance effect : new ArrayList<>(livingEntity.m_21220_())) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                livingEntity.m_21195_(effect.m_19544_());
            }
        }

        // Durations are 500, 240, 300 and 400 ticks (25, 12, 15 and 20 seconds); the first has
        // amplifier 1, the second level of that effect, and the rest amplifier 0.
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 20 * 25, 1));
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20 * 12, 0));
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * 15, 0));
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 20 * 20, 0));
    }
}
