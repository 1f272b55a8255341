/*
 * A held-use item that applies two timed effects to every Scp771Entity and Scp771SwarmEntity
 * passing m_6084_ inside the player's bounding box inflated by 40. Cores get longer and stronger
 * effects than swarms. The item takes one point through m_41622_ only when at least one target was
 * affected, and otherwise plays a different sound. Either way the tracker from m_36335_ is armed
 * with 80, and all of this happens only on the side where f_46443_ is false.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.Scp771Entity;
import com.soldemex.scpoutline.entity.Scp771SwarmEntity;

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

public class Scp771PulseJammerItem extends Item {
	public Scp771PulseJammerItem() {
		super(new Properties().m_41487_(1).m_41503_(140));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19100_(stack);
		}

		// On the other side the method returns early with a true success flag and does no search,
		// damage or tracker work.
		if (level.f_46443_) {
			return InteractionResultHolder.m_19092_(stack, true);
		}

		int affected = 0;
		List<Scp771Entity> cores = level.m_6443_(Scp771Entity.class, player.m_20191_().m_82400_(40.0), LivingEntity::m_6084_);
		for (Scp771Entity core : cores) {
			// Cores get a duration of 140 with amplifiers 5 and 2. Swarms below get 120 with
			// amplifiers 4 and 1.
			core.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 5, false, true, true));
			core.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 2, false, true, true));
			// affected counts entities, not effects, so each core or swarm adds exactly one.
			affected++;
		}

		List<Scp771SwarmEntity> swarms = level.m_6443_(Scp771SwarmEntity.class, player.m_20191_().m_82400_(40.0), LivingEntity::m_6084_);
		for (Scp771SwarmEntity swarm : swarms) {
			swarm.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 4, false, true, true));
			swarm.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1, false, true, true));
			affected++;
		}

		if (affected > 0) {
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.62F, 1.52F);
			// One point is spent per activation no matter how many entities were hit. The callback
			// passes the used hand to m_21190_.
			stack.m_41622_(1, player, p -> p.m_21190_(hand));
		} else {
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.45F, 0.98F);
		}

		// The tracker is armed even when nothing was hit, so a miss still costs the full wait.
		player.m_36335_().m_41524_(this, 80);
		return InteractionResultHolder.m_19092_(stack, false);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.scpoutline.scp771_pulse_jammer").m_130940_(ChatFormatting.AQUA));
	}
}
