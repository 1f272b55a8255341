/*
 * Fires a hitscan shot. m_7203_ checks the item cooldown, takes one Items.f_42749_ from the
 * inventory unless the player is creative, and jitters the look vector with applySpread. On the
 * server it then calls fire with a segment RANGE long. fire finds the nearest living entity the
 * segment crosses, compares it with a block raycast and applies the result of whichever is closer.
 * A Scp106Entity gets applyExternalSuppression and a strong effect; any other entity gets a milder
 * effect, 2 damage and a hit-zone debuff. spawnMuzzle and spawnImpact add particles only on a
 * ServerLevel.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.Scp106Entity;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class Scp106SuppressorGunItem extends Item {
    /**
     * Segment length. fire compares squared distances, so this becomes RANGE * RANGE = 5184 there.
     */
    private static final double RANGE = 72.0D;
    private static final int COOLDOWN_TICKS = 8;
    /**
     * Each axis of the look vector is nudged by at most 0.004 (half of SPREAD) either way before
     * it is normalised again.
     */
    private static final double SPREAD = 0.008D;
    private static final int SUPPRESSION_TICKS = 160;

    public Scp106SuppressorGunItem() {
        super(new Item.Properties().m_41487_(1).m_41503_(680));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack gun = player.m_21120_(hand);
        // A cooling-down gun fails at once, before the ammo check, so repeated clicks during the
        // cooldown never take ammo.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(gun);
        }

        // Creative players skip consumeAmmo. For others, a false return ends the use with a
        // 10-tick cooldown on both sides, and only the server sends the message and sound.
        boolean creative = player.m_150110_().f_35937_;
        if (!creative && !consumeAmmo(player)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.gun_need_ammo"), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.55F, 1.1F);
            }
            player.m_36335_().m_41524_(this, 10);
            return InteractionResultHolder.m_19100_(gun);
        }

        // The ray is built on both sides, but only the server's copy reaches fire; the client's
        // spread result goes unused.
        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);
        Vec3 direction = applySpread(look, level);
        Vec3 end = eyePos.m_82549_(direction.m_82490_(RANGE));

        // fire and the wear from m_41622_ run only on the server, while the cooldown and m_21011_
        // below run on both sides.
        if (!level.f_46443_) {
            fire(level, player, eyePos, end, direction);
            gun.m_41622_(1, player, user -> user.m_21190_(hand));
        }

        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        player.m_21011_(hand, true);
        return InteractionResultHolder.m_19092_(gun, level.f_46443_);
    }

    private void fire(Level level, Player player, Vec3 start, Vec3 end, Vec3 direction) {
        // Starting at RANGE squared plus 1 (5185) lets any crossing on the segment replace the
        // initial value.
        double entityDistanceSqr = RANGE * RANGE + 1.0D;
        LivingEntity entityHit = null;
        Vec3 entityHitPos = null;

        // The search box is built from the player's bounds, the shot vector and a 1.1 pad. It is
        // only a coarse filter; the per-entity clip test decides hits.
        AABB searchBox = player.m_20191_().m_82369_(direction.m_82490_(RANGE)).m_82400_(1.1D);
        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class,
                searchBox,
                entity -> entity.m_6084_() && entity != player
        );

        for (LivingEntity candidate : candidates) {
            // Each candidate's bounds, padded by 0.3, are clipped against start to end. The
            // smallest squared distance wins, and a tie keeps the earlier candidate because the
            // comparison is strict.
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3D).m_82371_(start, end);
            if (clip.isEmpty()) {
                continue;
            }
            double dist = start.m_82557_(clip.get());
            if (dist < entityDistanceSqr) {
                entityDistanceSqr = dist;
                entityHit = candidate;
                entityHitPos = clip.get();
            }
        }

        // The block raycast uses COLLIDER shapes, ignores fluids and takes the player as the
        // context entity.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
        ));
        // A miss counts as 5186, above every entity distance on the segment, so any entity
        // crossing beats a missed block ray. Against a real block hit, a tie goes to the entity
        // because the test below uses <=.
        double blockDistanceSqr = blockHit.m_6662_() == HitResult.Type.MISS
                ? RANGE * RANGE + 2.0D
                : start.m_82557_(blockHit.m_82450_());

        boolean hitEntityFirst = entityHit != null && entityDistanceSqr <= blockDistanceSqr;
        if (hitEntityFirst) {
            // An Scp106Entity gets no m_6469_ call. It gets applyExternalSuppression(160) and a
            // 40-tick effect at amplifier 6. Any other entity gets a 60-tick effect at amplifier
            // 3, 2.0 damage from a source built with the player, and applyByHitZone with the
            // clipped point.
            if (entityHit instanceof Scp106Entity scp106) {
                scp106.applyExternalSuppression(SUPPRESSION_TICKS);
                scp106.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 6, false, true, true));
                level.m_5594_(null, scp106.m_20183_(), SoundEvents.f_11738_, SoundSource.HOSTILE, 0.6F, 1.55F);
            } else {
                entityHit.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3, false, true, true));
                entityHit.m_6469_(player.m_269291_().m_269075_(player), 2.0F);
                GunImpactDebuffUtil.applyByHitZone(entityHit, entityHitPos);
            }
            // Impact particles go at the clipped point, or else at the entity's position raised by
            // half of m_20206_.
            spawnImpact(level, entityHitPos != null ? entityHitPos : entityHit.m_20182_().m_82520_(0.0D, entityHit.m_20206_() * 0.5D, 0.0D));
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            spawnImpact(level, blockHit.m_82450_());
        }

        // The shot sound and muzzle particles follow every server shot, whether it hits an entity,
        // a block or nothing.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8F, 1.25F);
        spawnMuzzle(level, start, direction);
    }

    private void spawnMuzzle(Level level, Vec3 start, Vec3 direction) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 muzzle = start.m_82549_(direction.m_82490_(0.45D));
        serverLevel.m_8767_(ParticleTypes.f_175830_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 9, 0.04D, 0.04D, 0.04D, 0.03D);
        serverLevel.m_8767_(ParticleTypes.f_123810_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 2, 0.02D, 0.02D, 0.02D, 0.0D);
    }

    private void spawnImpact(Level level, Vec3 impactPos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        serverLevel.m_8767_(ParticleTypes.f_175830_, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 14, 0.13D, 0.13D, 0.13D, 0.03D);
    }

    /**
     * If m_188500_ returns 0.9, 0.1 and 0.5, the offsets are (+0.0032, -0.0032, 0). Added to a
     * look of (0,0,1) and normalised, the direction barely moves.
     */
    private Vec3 applySpread(Vec3 look, Level level) {
        Vec3 spread = new Vec3(
                (level.f_46441_.m_188500_() - 0.5D) * SPREAD,
                (level.f_46441_.m_188500_() - 0.5D) * SPREAD,
                (level.f_46441_.m_188500_() - 0.5D) * SPREAD
        );
        Vec3 out = look.m_82549_(spread);
        // When m_82556_ of the jittered vector is below 1.0E-4, the plain look vector is used
        // instead of normalising the sum.
        return out.m_82556_() < 1.0E-4D ? look.m_82541_() : out.m_82541_();
    }

    private boolean consumeAmmo(Player player) {
        // f_35974_ is scanned in index order, and one item is taken from the first stack that
        // matches Items.f_42749_, so each shot touches one slot. With no match it returns false
        // and changes nothing.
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
        return 0x3DB9FF;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.gun_ammo_iron_nugget"));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp106_suppressor_gun"));
    }
}
