/*
 * Clears the mod's SCP049_INFECTION effect, either from the holder when used in the air (m_7203_)
 * or from a living entity it is used on (m_6880_). On the client both routes return a success
 * result at once, and only the server calls applyTreatment. Its boolean decides the rest: on true
 * a sound plays at the treated entity and the stack loses one point through m_41622_, and on false
 * nothing is spent.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.registry.ModMobEffects;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class Scp049AntidoteInjectorItem extends Item {
    public Scp049AntidoteInjectorItem() {
        super(new Item.Properties().m_41487_(1).m_41503_(64));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }
        // Sound and wear follow only a real treatment; a user without the infection gets the
        // m_19098_ result with the stack unchanged.
        boolean treated = applyTreatment(player);
        if (treated) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11911_, SoundSource.PLAYERS, 0.6F, 1.25F);
            stack.m_41622_(1, player, user -> user.m_21190_(hand));
            return InteractionResultHolder.m_19092_(stack, false);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        boolean treated = applyTreatment(target);
        if (!treated) {
            return InteractionResult.PASS;
        }
        // The sound is placed at the target rather than the player, with pitch 1.18 where self-use
        // plays 1.25.
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11911_, SoundSource.PLAYERS, 0.6F, 1.18F);
        stack.m_41622_(1, player, user -> user.m_21190_(hand));
        return InteractionResult.CONSUME;
    }

    /**
     * Returns false with no side effects unless target.m_21023_ reports the infection, which is
     * how both callers know to skip wear. Otherwise it removes the infection and adds two effects:
     * 120 ticks at amplifier 1 and 80 ticks at amplifier 0, both non-ambient and shown.
     */
    private boolean applyTreatment(LivingEntity target) {
        if (!target.m_21023_(ModMobEffects.SCP049_INFECTION.get())) {
            return false;
        }
        target.m_21195_(ModMobEffects.SCP049_INFECTION.get());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 1, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 0, false, true, true));
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp049_antidote_injector").m_130940_(ChatFormatting.AQUA));
    }
}
