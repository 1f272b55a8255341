/*
 * Defines a hitscan gun item. Its use handler checks the cooldown, takes one ammo item unless the
 * player is in instant-build mode, randomly jitters the look direction, and on the server calls
 * fire. fire finds the nearest living entity hit along a 72-block segment and compares it with the
 * first solid block hit. It damages and pushes that entity, or marks the block impact, and then
 * adds sound and muzzle particles. The cooldown is set on both sides so the client and server stay
 * in step.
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

public class FacilityGunItem extends Item {
    /**
     * Ticks between shots after a successful fire; a failed fire for lack of ammo uses 8 instead.
     */
    private static final int COOLDOWN_TICKS = 6;
    private static final double RANGE = 72.0;
    private static final float DAMAGE = 8.0f;
    /**
     * Full width of the random offset on each axis, so each component shifts by up to ±0.006
     * before normalising.
     */
    private static final double SPREAD = 0.012;

    public FacilityGunItem() {
        super(new Item.Properties().m_41487_(1).m_41503_(520));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack gun = player.m_21120_(hand);
        // A shot fails while the item is on cooldown.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(gun);
        }

        // Instant-build players skip the ammo check entirely, and consumeAmmo is only called for
        // other players.
        if (!player.m_150110_().f_35937_ && !consumeAmmo(player)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.gun_need_ammo"), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.55f, 1.1f);
            }
            // The empty-click cooldown is applied on both sides so repeated clicks are throttled
            // and the message is not sent every tick.
            player.m_36335_().m_41524_(this, 8);
            return InteractionResultHolder.m_19100_(gun);
        }

        Vec3 eyePos = player.m_20299_(1.0f);
        Vec3 look = player.m_20252_(1.0f);
        Vec3 dir = applySpread(look, level);
        // End of the shot segment: eye position plus the jittered unit direction times 72.
        Vec3 end = eyePos.m_82549_(dir.m_82490_(RANGE));

        if (!level.f_46443_) {
            fire(level, player, eyePos, end, dir);
            // Each shot that reaches the server costs one durability point; if the gun breaks, the
            // break event is broadcast for the hand that held it.
            gun.m_41622_(1, player, user -> user.m_21190_(hand));
        }

        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        player.m_21011_(hand, true);
        return InteractionResultHolder.m_19092_(gun, level.f_46443_);
    }

    private void fire(Level level, Player player, Vec3 start, Vec3 end, Vec3 dir) {
        LivingEntity bestTarget = null;
        Vec3 bestHit = null;
        // Starts one unit past the squared range (72² + 1 = 5185), so any clip point on the
        // segment beats it.
        double bestDist = RANGE * RANGE + 1.0;

        // The candidate box is the player's box stretched 72 blocks along the shot and padded by
        // 1.2, which keeps the entity query small while covering the whole ray.
        AABB searchBox = player.m_20191_()
                .m_82369_(dir.m_82490_(RANGE))
                .m_82400_(1.2);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchBox, entity ->
                entity.m_6084_() && entity != player
        );

        for (LivingEntity candidate : candidates) {
            // Each target's box is padded by 0.3 to make hits more forgiving; the clip returns
            // where the segment enters that padded box.
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3).m_82371_(start, end);
            if (clip.isEmpty()) {
                continue;
            }
            double dist = start.m_82557_(clip.get());
            if (dist < bestDist) {
                bestDist = dist;
                bestTarget = candidate;
                bestHit = clip.get();
            }
        }

        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // A block miss is given 5186, which is above any entity distance, so an entity hit always
        // wins when no block is struck.
        double blockDist = blockHit.m_6662_() == HitResult.Type.MISS ? RANGE * RANGE + 2.0 : start.m_82557_(blockHit.m_82450_());

        // Distances are squared on both sides, so the comparison holds; on an exact tie the entity
        // is hit rather than the wall.
        boolean hitEntityFirst = bestTarget != null && bestDist <= blockDist;
        if (hitEntityFirst) {
            bestTarget.m_6469_(player.m_269291_().m_269075_(player), DAMAGE);
            // Knockback is 0.35 of the shot direction on X and Z with a fixed 0.04 lift, so
            // shooting straight down still gives only a small upward push.
            Vec3 knock = dir.m_82490_(0.35);
            bestTarget.m_5997_(knock.f_82479_, 0.04, knock.f_82481_);
            // The hit point decides which debuff the utility applies, so it must be the clip point
            // and not the entity's origin.
            GunImpactDebuffUtil.applyByHitZone(bestTarget, bestHit);
            spawnImpact(level, bestHit != null ? bestHit : bestTarget.m_20182_().m_82520_(0.0, bestTarget.m_20206_() * 0.5, 0.0));
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            spawnImpact(level, blockHit.m_82450_());
        }

        // The firing sound and muzzle flash play whether or not anything was hit.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 0.85f, 1.15f);
        spawnMuzzle(level, start, dir);
    }

    private void spawnMuzzle(Level level, Vec3 start, Vec3 dir) {
        // Particles are only sent from the server, which forwards them to clients.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // The muzzle flash sits 0.45 blocks ahead of the eye along the shot.
        Vec3 muzzle = start.m_82549_(dir.m_82490_(0.45));
        serverLevel.m_8767_(ParticleTypes.f_123762_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 4, 0.02, 0.02, 0.02, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 2, 0.02, 0.02, 0.02, 0.0);
    }

    private void spawnImpact(Level level, Vec3 impactPos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        serverLevel.m_8767_(ParticleTypes.f_123797_, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 8, 0.12, 0.12, 0.12, 0.03);
    }

    private Vec3 applySpread(Vec3 look, Level level) {
        Vec3 spread = new Vec3(
                (level.f_46441_.m_188500_() - 0.5) * SPREAD,
                (level.f_46441_.m_188500_() - 0.5) * SPREAD,
                (level.f_46441_.m_188500_() - 0.5) * SPREAD
        );
        Vec3 out = look.m_82549_(spread);
        // If the jittered vector is almost zero (squared length under 0.0001), the unjittered look
        // vector is normalised instead, so normalising never divides by a near-zero length.
        if (out.m_82556_() < 1.0e-4) {
            return look.m_82541_();
        }
        return out.m_82541_();
    }

    private boolean consumeAmmo(Player player) {
        // Scans the main inventory list in slot order and takes one item from the first matching
        // stack.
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
        // Fixed green colour for the item bar.
        return 0x66AA66;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.facility_gun_ammo"));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.facility_gun_use"));
    }
}
