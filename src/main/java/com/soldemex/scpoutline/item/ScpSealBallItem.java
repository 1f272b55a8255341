/*
 * A throwable item that, when f_46443_ is false, spawns an ScpSealBallProjectileEntity carrying an
 * item derived from the held stack and plays a sound. On both sides it shrinks the stack unless
 * f_35937_ is set and arms the tracker with 18.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.ScpSealBallProjectileEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ScpSealBallItem extends Item {
	public ScpSealBallItem() {
		super(new Properties().m_41487_(16));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		if (!level.f_46443_) {
			ScpSealBallProjectileEntity projectile = new ScpSealBallProjectileEntity(level, player);
			projectile.m_37446_(stack.m_255036_(1));
			// The last two launch arguments, 0.92 and 0.42, are slightly lower than the capture
			// ball's 0.95 and 0.45.
			projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 0.92F, 0.42F);
			level.m_7967_(projectile);
			// Unlike ScpCaptureBallItem, the sound sits inside the server branch, so only that
			// side makes the call.
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_12473_, SoundSource.PLAYERS, 0.7F, 0.88F);
		}

		// The shrink and the tracker still run on both sides, outside the f_46443_ check.
		if (!player.m_150110_().f_35937_) {
			stack.m_41774_(1);
		}
		player.m_36335_().m_41524_(this, 18);
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.scpoutline.scp_seal_ball").m_130940_(ChatFormatting.GRAY));
	}
}
