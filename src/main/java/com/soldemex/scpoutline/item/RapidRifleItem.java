/*
 * Fires a hitscan rifle. Each use takes one ammo item unless f_35937_ is set, and then, on the
 * server, traces one segment RANGE long from the eye along a slightly randomised look direction.
 * fire compares the nearest living entity the segment crosses with the first block collision. It
 * damages and pushes the entity only if it is no farther away than the block, passes the hit point
 * to GunImpactDebuffUtil, and spawns impact and muzzle particles plus a shot sound. The m_36335_
 * tracker gates repeat use: COOLDOWN_TICKS after a shot, 8 after an attempt with no ammo.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.util.GunImpactDebuffUtil;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RapidRifleItem extends Item {
    private static final int COOLDOWN_TICKS = 3;
    /**
     * Its square, 8464, is the basis of both sentinel distances in fire.
     */
    private static final double RANGE = 92.0;
    private static final float DAMAGE = 5.0F;
    /**
     * Total width of the random offset on each axis; applySpread turns a random value r into (r -
     * 0.5) * SPREAD.
     */
    private static final double SPREAD = 0.02;

    public RapidRifleItem() {
        super(new Properties().m_41487_(1).m_41503_(760));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack gun = player.m_21120_(hand);
        // Checked first, so a use during the wait neither takes ammo nor fires.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(gun);
        }

        // Ammo is skipped when f_35937_ is set. Otherwise consumeAmmo must find and take one item,
        // or the shot is refused.
        if (!player.m_150110_().f_35937_ && !consumeAmmo(player)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.gun_need_ammo"), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.55F, 1.1F);
            }
            // The 8-tick wait after an empty attempt is set on both sides, while the message and
            // the click sound are server-only.
            player.m_36335_().m_41524_(this, 8);
            return InteractionResultHolder.m_19100_(gun);
        }

        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);
        // The end point is RANGE along this unit direction, and fire only receives the direction
        // rolled on the server.
        Vec3 dir = applySpread(look, level);
        Vec3 end = eyePos.m_82549_(dir.m_82490_(RANGE));

        if (!level.f_46443_) {
            fire(level, player, eyePos, end, dir);
            // Wear of 1 is applied only on the server, after fire has run; the callback passes the
            // hand to m_21190_.
            gun.m_41622_(1, player, user -> user.m_21190_(hand));
        }

        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        player.m_21011_(hand, true);
        return InteractionResultHolder.m_19092_(gun, level.f_46443_);
    }

    private void fire(Level level, Player player, Vec3 start, Vec3 end, Vec3 dir) {
        LivingEntity entityHit = null;
        Vec3 entityHitPos = null;
        // Sentinel just beyond the squared range
        double entityDistanceSqr = RANGE * RANGE + 1.0;

        // The candidate box starts from the player's box, is extended along the shot and padded by
        // 1.2. The filter then drops the shooter and entities failing m_6084_, and each remaining
        // candidate is tested exactly against the segment below.
        AABB searchBox = player.m_20191_().m_82369_(dir.m_82490_(RANGE)).m_82400_(1.2);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchBox,
                entity -> entity.m_6084_() && entity != player);

        for (LivingEntity candidate : candidates) {
            // Each candidate's box is padded by 0.3 before clipping, which widens its hit area;
            // candidates the segment misses are skipped.
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3).m_82371_(start, end);
            if (clip.isEmpty()) {
                continue;
            }
            double dist = start.m_82557_(clip.get());
            // Strict less-than keeps the earlier candidate in list order when two lie at the same
            // squared distance.
            if (dist < entityDistanceSqr) {
                entityDistanceSqr = dist;
                entityHit = candidate;
                entityHitPos = clip.get();
            }
        }

        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block miss uses RANGE squared plus 2 (8466), which is above the entity sentinel of
        // 8465, so any clipped entity beats a block trace that missed.
        double blockDistanceSqr = blockHit.m_6662_() == HitResult.Type.MISS
                ? RANGE * RANGE + 2.0
                : start.m_82557_(blockHit.m_82450_());

        // The <= gives ties to the entity, so an entity at exactly the block's hit distance still
        // takes the shot.
        boolean hitEntityFirst = entityHit != null && entityDistanceSqr <= blockDistanceSqr;
        if (hitEntityFirst) {
            entityHit.m_6469_(player.m_269291_().m_269075_(player), DAMAGE);
            Vec3 knock = dir.m_82490_(0.2);
            // Only the horizontal part of dir, scaled by 0.2, is kept, with a fixed 0.03 upward;
            // for example, dir (1, 0, 0) gives (0.2, 0.03, 0).
            entityHit.m_5997_(knock.f_82479_, 0.03, knock.f_82481_);
            GunImpactDebuffUtil.applyByHitZone(entityHit, entityHitPos);
            spawnImpact(level, entityHitPos != null ? entityHitPos : entityHit.m_20182_().m_82520_(0.0, entityHit.m_20206_() * 0.5, 0.0));
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            spawnImpact(level, blockHit.m_82450_());
        }

        // The sound and the muzzle particles follow every shot fire handles, hit or miss.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 0.75F, 1.35F);
        spawnMuzzle(level, start, dir);
    }

    private void spawnMuzzle(Level level, Vec3 start, Vec3 dir) {
        // Particles are sent only through a ServerLevel; on any other Level this returns without
        // effect.
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        Vec3 muzzle = start.m_82549_(dir.m_82490_(0.45));
        server.m_8767_(ParticleTypes.f_123762_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 3, 0.02, 0.02, 0.02, 0.01);
        server.m_8767_(ParticleTypes.f_123797_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 3, 0.03, 0.03, 0.03, 0.02);
    }

    private void spawnImpact(Level level, Vec3 impactPos) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        server.m_8767_(ParticleTypes.f_123797_, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 7, 0.12, 0.12, 0.12, 0.03);
    }

    private Vec3 applySpread(Vec3 look, Level level) {
        // Each axis gets (r - 0.5) * 0.02. For r from 0 to 1 that stays within -0.01 to 0.01, and
        // it is added to the look vector before normalising.
        Vec3 spread = new Vec3(
                (level.f_46441_.m_188500_() - 0.5) * SPREAD,
                (level.f_46441_.m_188500_() - 0.5) * SPREAD,
                (level.f_46441_.m_188500_() - 0.5) * SPREAD
        );
        Vec3 out = look.m_82549_(spread);
        // A sum whose squared length is under 0.0001 falls back to the normalised look instead of
        // the offset vector.
        if (out.m_82556_() < 0.0001) {
            return look.m_82541_();
        }
        return out.m_82541_();
    }

    private boolean consumeAmmo(Player player) {
        // Scans f_35974_ in index order and takes one item only from the first stack matching
        // Items.f_42749_. If none match, it returns false with nothing changed.
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (stack.m_150930_(Items.f_42749_)) {
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0x8CC6FF;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.gun_ammo_iron_nugget"));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.rapid_rifle"));
    }
}
