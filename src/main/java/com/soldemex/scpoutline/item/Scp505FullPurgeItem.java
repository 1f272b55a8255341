/*
 * A use-on-block tool that works only for a player who passes m_7500_. It removes ink blocks and
 * Scp505Entity instances around the clicked block, clears contamination there, and reports all
 * three counts in one message. A missing player, or one who fails the check, gets FAIL, and a
 * present player is also sent a message when f_46443_ is false. The three passes run in order on a
 * ServerLevel. The block pass scans a flattened cylinder, while the two entity passes query the
 * same cube.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.Scp505Entity;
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Scp505FullPurgeItem extends Item {
	/**
	 * This is the horizontal radius of the block scan. The vertical half-height is radius / 3,
	 * which is 13 by integer division.
	 */
	private static final int PURGE_RADIUS = 40;
	/**
	 * This is the half-size of the cube built around the clicked block, used by both the
	 * entity-removal pass and the contamination pass.
	 */
	private static final int ENTITY_RADIUS = 96;

	public Scp505FullPurgeItem() {
		super(new Properties().m_41487_(1).m_41486_());
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		if (player == null || !player.m_7500_()) {
			if (player != null && !context.m_43725_().f_46443_) {
				player.m_5661_(Component.m_237115_("message.scpoutline.scp505_full_purge_creative_only"), true);
			}
			return InteractionResult.FAIL;
		}

		Level level = context.m_43725_();
		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.SUCCESS;
		}

		BlockPos center = context.m_8083_();
		int removedBlocks = purgeInkBlocks(serverLevel, center, PURGE_RADIUS);
		int removedEntities = purgeScp505Entities(serverLevel, center, ENTITY_RADIUS);
		// Contamination clearing runs after the Scp505Entity removal, as its own query over the
		// same cube, so the counts are gathered independently.
		int clearedSubjects = clearContaminatedTargets(serverLevel, center, ENTITY_RADIUS);

		serverLevel.m_5594_(null, center, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.7F, 1.4F);
		player.m_5661_(Component.m_237110_("message.scpoutline.scp505_full_purge_result",
				removedBlocks, removedEntities, clearedSubjects), false);
		return InteractionResult.CONSUME;
	}

	private int purgeInkBlocks(ServerLevel level, BlockPos center, int radius) {
		int removed = 0;
		// One mutable cursor is reused for every probe rather than creating a new position each
		// time.
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		// The Y range is clamped to m_141937_ and m_151558_() - 1. With centre Y 70 and radius 40
		// it covers 57 to 83, provided those fall inside the level.
		int minY = Math.max(level.m_141937_(), center.m_123342_() - radius / 3);
		int maxY = Math.min(level.m_151558_() - 1, center.m_123342_() + radius / 3);
		int radiusSqr = radius * radius;
		for (int x = center.m_123341_() - radius; x <= center.m_123341_() + radius; x++) {
			int dx = x - center.m_123341_();
			int dxSqr = dx * dx;
			for (int z = center.m_123343_() - radius; z <= center.m_123343_() + radius; z++) {
				int dz = z - center.m_123343_();
				// Columns outside the circle dx² + dz² <= radius² are skipped before the Y loop.
				// For example, dx 30 and dz 30 give 1800, which is above 1600, so that column is
				// never scanned.
				if (dxSqr + dz * dz > radiusSqr) {
					continue;
				}
				for (int y = minY; y <= maxY; y++) {
					cursor.m_122178_(x, y, z);
					if (level.m_8055_(cursor).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) {
						// A block is counted only when it matches SCP505_INK_BLOCK and has been
						// removed, so the total is the number of ink blocks cleared.
						level.m_7471_(cursor, false);
						removed++;
					}
				}
			}
		}
		return removed;
	}

	private int purgeScp505Entities(ServerLevel level, BlockPos center, int radius) {
		// The search box is new AABB(center) inflated by radius on every axis, making it a cube
		// rather than a sphere. Only entities passing m_6084_ are returned, and every one is
		// counted in the result.
		List<Scp505Entity> entities = level.m_6443_(Scp505Entity.class,
				new AABB(center).m_82400_(radius), LivingEntity::m_6084_);
		for (Scp505Entity entity : entities) {
			entity.m_146870_();
		}
		return entities.size();
	}

	private int clearContaminatedTargets(ServerLevel level, BlockPos center, int radius) {
		int cleaned = 0;
		List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, new AABB(center).m_82400_(radius),
				LivingEntity::m_6084_);
		for (LivingEntity living : nearby) {
			// Only entities that isContaminated reports are cleared and counted; the rest are
			// skipped.
			if (!Scp505ContaminationUtil.isContaminated(living)) {
				continue;
			}
			Scp505ContaminationUtil.clearContamination(living);
			cleaned++;
		}
		return cleaned;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.scpoutline.scp505_full_purge").m_130940_(ChatFormatting.RED));
		tooltip.add(Component.m_237115_("tooltip.scpoutline.scp505_full_purge_creative_only")
				.m_130940_(ChatFormatting.GRAY));
	}
}
