/*
 * A placing item that spawns an Scp505Entity at or beside the clicked block. On any level that is
 * not a ServerLevel it returns SUCCESS without doing anything. On the server it chooses a
 * position, creates the entity, places and initialises it with MobSpawnType.BUCKET, adds it to the
 * level and plays a sound. Then, if a player is present and f_35937_ is not set, it shrinks the
 * used stack and hands over a new Items.f_42446_ stack.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.Scp505Entity;
import com.soldemex.scpoutline.registry.ModEntityTypes;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Scp505BucketItem extends Item {
	public Scp505BucketItem() {
		super(new Properties().m_41487_(1));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.SUCCESS;
		}

		BlockPos clicked = context.m_8083_();
		// The neighbour on the clicked face is tried first. If its state fails m_247087_, the
		// clicked block itself is tried, and if that fails too the use returns FAIL with nothing
		// spawned and no item change.
		BlockPos placePos = clicked.m_121945_(context.m_43719_());
		BlockState stateAtPlace = serverLevel.m_8055_(placePos);
		if (!stateAtPlace.m_247087_()) {
			placePos = clicked;
			stateAtPlace = serverLevel.m_8055_(placePos);
		}
		if (!stateAtPlace.m_247087_()) {
			return InteractionResult.FAIL;
		}

		Scp505Entity scp505 = ModEntityTypes.SCP505.get().m_20615_(serverLevel);
		// A null from m_20615_ also fails, after the position checks and before any stack is
		// touched.
		if (scp505 == null) {
			return InteractionResult.FAIL;
		}

		// The entity is centred in the block and raised 0.1 above it, with a random yaw between 0
		// and 360 and zero pitch. For example, placePos (10, 64, -3) gives (10.5, 64.1, -2.5).
		scp505.m_7678_(placePos.m_123341_() + 0.5, placePos.m_123342_() + 0.1, placePos.m_123343_() + 0.5,
				level.f_46441_.m_188501_() * 360.0F, 0.0F);
		// setOriginY gets the integer block Y, not the 0.1-raised spawn height.
		scp505.setOriginY(placePos.m_123342_());
		scp505.m_6518_(serverLevel, serverLevel.m_6436_(placePos), MobSpawnType.BUCKET, null, null);
		serverLevel.m_7967_(scp505);
		serverLevel.m_5594_(null, placePos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.8F, 0.78F);

		Player player = context.m_43723_();
		if (player != null && !player.m_150110_().f_35937_) {
			context.m_43722_().m_41774_(1);
			ItemStack empty = new ItemStack(Items.f_42446_);
			// When m_36054_ reports false, the new stack goes to m_36176_ instead. When no player
			// is in the context, nothing is shrunk or given.
			if (!player.m_150109_().m_36054_(empty)) {
				player.m_36176_(empty, false);
			}
		}

		return InteractionResult.CONSUME;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.scpoutline.scp505_bucket").m_130940_(ChatFormatting.AQUA));
	}
}
