/*
 * A consumable item that works only while the tracker from player.m_36335_() does not block it.
 * When used, it removes every HARMFUL-category effect, and if the head slot holds a helmet that
 * Scp5000SuitUtil.isHudHelmet accepts, it repairs that helmet and adds battery by ScpBalanceConfig
 * amounts. All of that, plus arming the tracker, the message and the two sounds, runs only when
 * level.f_46443_ is false. The stack shrink is also limited to that side and is skipped when
 * f_35937_ is set.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class Scp500Item extends Item {
	public Scp500Item() {
		super(new Properties().m_41487_(16));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack held = player.m_21120_(hand);
		// This is the same tracker that is later armed with scp500CooldownTicks(), so while it
		// blocks this item the held stack comes back through m_19100_ and nothing below runs.
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19100_(held);
		}

		if (!level.f_46443_) {
			cureNegativeEffects(player);

			ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
			// The battery is read and written back as the sum with no clamping here, so any limit
			// is up to setBattery. For example, battery 40 with a restore of 25 calls
			// setBattery(head, 65).
			if (Scp5000SuitUtil.isHudHelmet(head)) {
				Scp5000SuitUtil.repairSuitDamage(head, ScpBalanceConfig.scp500RepairPercent());
				int battery = Scp5000SuitUtil.getBattery(head);
				Scp5000SuitUtil.setBattery(head, battery + ScpBalanceConfig.scp500BatteryRestore());
			}

			player.m_5634_(6.0F);
			player.m_36335_().m_41524_(this, ScpBalanceConfig.scp500CooldownTicks());
			player.m_5661_(Component.m_237115_("message.scpoutline.scp500_used"), true);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11911_, SoundSource.PLAYERS, 0.75F, 1.1F);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.55F, 1.6F);
		}

		// The f_46443_ guard matches the effect branch, so the stack loses one item only on the
		// side that actually applied the cure.
		if (!level.f_46443_ && !player.m_150110_().f_35937_) {
			held.m_41774_(1);
		}
		return InteractionResultHolder.m_19092_(held, level.f_46443_);
	}

	/**
	 * Harmful effects are collected first and removed in a second loop, so the collection returned
	 * by m_21220_ is never changed while it is being iterated. Effects in other categories stay.
	 */
	private static void cureNegativeEffects(Player player) {
		List<MobEffectInstance> toRemove = new ArrayList<>();
		for (MobEffectInstance effect : player.m_21220_()) {
			if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
				toRemove.add(effect);
			}
		}

		for (MobEffectInstance effect : toRemove) {
			player.m_21195_(effect.m_19544_());
		}
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.scpoutline.scp500").m_130940_(ChatFormatting.GRAY));
	}
}
