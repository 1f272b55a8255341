/*
 * Implements configurable hitscan guns. Each instance fixes its cooldown, range, damage, spread,
 * pellet count, knockback, bar colour, mode and fire sound. Using a gun first checks the item
 * cooldown, then takes one Items.f_42749_ from the inventory unless m_150110_().f_35937_ is set.
 * On the server, fire then casts one ray per pellet. In hitRay each ray compares the nearest
 * living entity it crosses with the first colliding block. applyHit then deals damage and
 * knockback, adds a hit-zone debuff through GunImpactDebuffUtil, and adds the mode's extra
 * effects. spawnMuzzle and spawnImpact emit particles only from a ServerLevel.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.util.GunImpactDebuffUtil;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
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

public class TacticalWeaponItem extends Item {
    /**
     * Selects the extra payload in applyHit and the particles chosen in spawnMuzzle and
     * spawnImpact; BALLISTIC adds nothing.
     */
    public enum WeaponMode {
        BALLISTIC,
        INCENDIARY,
        CRYO,
        STUN,
        TOXIC
    }

    private final String tooltipKey;
    private final int cooldownTicks;
    /**
     * Ray length. It also sizes the entity search box and both squared-distance sentinels in
     * hitRay.
     */
    private final double range;
    private final float damage;
    /**
     * Scale of the random offset added to each component of the look vector before it is
     * normalised; a value of 0 fires dead straight.
     */
    private final double spread;
    private final int pellets;
    private final float knockback;
    /**
     * Returned unchanged from m_142159_.
     */
    private final int barColor;
    private final WeaponMode mode;
    private final SoundEvent fireSound;

    public TacticalWeaponItem(
        String tooltipKey,
        int durability,
        int cooldownTicks,
        double range,
        float damage,
        double spread,
        int pellets,
        float knockback,
        int barColor,
        WeaponMode mode,
        SoundEvent fireSound
    ) {
        super(new Properties().m_41487_(1).m_41503_(durability));
        this.tooltipKey = tooltipKey;
        this.cooldownTicks = cooldownTicks;
        this.range = range;
        this.damage = damage;
        this.spread = spread;
        // Pellets are clamped to at least 1, so every shot casts at least one ray. Negative
        // knockback becomes 0, which skips the knockback step in applyHit.
        this.pellets = Math.max(1, pellets);
        this.knockback = Math.max(0.0F, knockback);
        this.barColor = barColor;
        this.mode = mode;
        this.fireSound = fireSound;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack gun = player.m_21120_(hand);
        // A pending cooldown makes the method return fail at once, before any ammo is taken.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(gun);
        }

        if (!player.m_150110_().f_35937_) {
            // consumeAmmo runs whatever f_46443_ holds. Only the warning message and the sound
            // depend on f_46443_ being false.
            if (!consumeAmmo(player)) {
                if (!level.f_46443_) {
                    player.m_5661_(Component.m_237115_("message.scpoutline.gun_need_ammo"), true);
                    level.m_5594_(
                        null,
                        player.m_20183_(),
                        SoundEvents.f_11797_,
                        SoundSource.PLAYERS,
                        0.55F,
                        1.1F
                    );
                }
                // A failed shot still sets a cooldown of at least 6 ticks, so a gun with
                // cooldownTicks 0 cannot retry every tick.
                player.m_36335_().m_41524_(this, Math.max(6, cooldownTicks));
                return InteractionResultHolder.m_19100_(gun);
            }
        }

        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);
        // Damage, particles and durability loss happen only when f_46443_ is false. The cooldown
        // and the m_21011_ call below run in either case.
        if (!level.f_46443_) {
            fire(level, player, eyePos, look);
            gun.m_41622_(1, player, p -> p.m_21190_(hand));
        }

        player.m_36335_().m_41524_(this, cooldownTicks);
        player.m_21011_(hand, true);
        return InteractionResultHolder.m_19092_(gun, level.f_46443_);
    }

    private void fire(Level level, Player player, Vec3 start, Vec3 look) {
        // Each pellet gets its own spread direction and its own ray, while the sound and muzzle
        // particles are emitted once per shot.
        for (int i = 0; i < pellets; i++) {
            Vec3 dir = applySpread(look, level);
            Vec3 end = start.m_82549_(dir.m_82490_(range));
            hitRay(level, player, start, end, dir);
        }

        level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            fireSound,
            SoundSource.PLAYERS,
            0.86F,
            1.02F + level.f_46441_.m_188501_() * 0.22F
        );
        spawnMuzzle(level, start, look);
    }

    private void hitRay(Level level, Player player, Vec3 start, Vec3 end, Vec3 dir) {
        LivingEntity entityHit = null;
        Vec3 entityHitPos = null;
        // The starting value is just above range squared. A clip point lies at most range along
        // the ray, so any entity that is clipped replaces this value.
        double entityDistanceSqr = range * range + 1.0;

        // Candidates come from the player's box stretched along the shot and grown by 1.2, so only
        // entities near the ray path are tested.
        AABB searchBox = player.m_20191_()
            .m_82369_(dir.m_82490_(range))
            .m_82400_(1.2);
        List<LivingEntity> candidates = level.m_6443_(
            LivingEntity.class,
            searchBox,
            entity -> entity.m_6084_() && entity != player
        );
        for (LivingEntity candidate : candidates) {
            // Each candidate's box is grown by 0.3 before clipping, and the clip point with the
            // smallest squared distance from start wins.
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3).m_82371_(start, end);
            if (clip.isEmpty()) continue;
            double dist = start.m_82557_(clip.get());
            if (dist < entityDistanceSqr) {
                entityDistanceSqr = dist;
                entityHit = candidate;
                entityHitPos = clip.get();
            }
        }

        BlockHitResult blockHit = level.m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player
        ));
        // A block miss uses range squared plus 2, which is larger than the entity sentinel, so any
        // clipped entity then counts as first.
        double blockDistanceSqr = blockHit.m_6662_() == HitResult.Type.MISS
            ? range * range + 2.0
            : start.m_82557_(blockHit.m_82450_());

        // A tie goes to the entity: if both are at squared distance 25, the entity is hit. A
        // strictly closer block ends the ray with impact particles only.
        boolean hitEntityFirst = entityHit != null && entityDistanceSqr <= blockDistanceSqr;
        if (hitEntityFirst) {
            applyHit(level, player, entityHit, dir, entityHitPos);
            spawnImpact(
                level,
                entityHitPos != null
                    ? entityHitPos
                    : entityHit.m_20182_().m_82520_(0.0, entityHit.m_20206_() * 0.5, 0.0)
            );
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            spawnImpact(level, blockHit.m_82450_());
        }
    }

    private void applyHit(Level level, Player player, LivingEntity target, Vec3 dir, Vec3 hitPos) {
        // f_19802_ is set to 0 before each m_6469_ call, once per pellet. The INCENDIARY case sets
        // it to 0 again before its second call.
        target.f_19802_ = 0;
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        if (knockback > 0.0F) {
            Vec3 knock = dir.m_82490_(knockback);
            // Only the horizontal components of the scaled direction are used, and the vertical
            // part is fixed at 0.03.
            target.m_5997_(knock.f_82479_, 0.03, knock.f_82481_);
        }
        // The zone is chosen from hitPos, which is the clip point on the grown box.
        GunImpactDebuffUtil.applyByHitZone(target, hitPos);

        switch (mode) {
            case INCENDIARY -> {
                // INCENDIARY passes 5 to m_20254_ and then deals an extra 1.0 from a level damage
                // source.
                target.m_20254_(5);
                target.f_19802_ = 0;
                target.m_6469_(level.m_269111_().m_269549_(), 1.0F);
            }
            case CRYO -> {
                // The value grows by 46 and is capped at m_146891_. For example, 130 with a cap of
                // 140 becomes 140.
                target.m_146917_(Math.min(target.m_146891_(), target.m_146888_() + 46));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2, false, true, true));
            }
            case STUN -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 3, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1, false, true, true));
            }
            case TOXIC -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, true, true));
            }
            case BALLISTIC -> {
                // no extra payload
            }
        }
    }

    private void spawnMuzzle(Level level, Vec3 start, Vec3 look) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // The muzzle point sits 0.45 along the normalised look vector from the eye position.
        Vec3 muzzle = start.m_82549_(look.m_82541_().m_82490_(0.45));
        // CRYO and STUN each get their own particle, and every other mode uses f_123762_.
        // INCENDIARY also adds a second burst of f_123744_ below.
        ParticleOptions particle = mode == WeaponMode.CRYO
            ? ParticleTypes.f_175821_
            : mode == WeaponMode.STUN
            ? ParticleTypes.f_175830_
            : ParticleTypes.f_123762_;
        serverLevel.m_8767_(particle, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 6, 0.03, 0.03, 0.03, 0.02);
        if (mode == WeaponMode.INCENDIARY) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 4, 0.04, 0.04, 0.04, 0.01);
        }
    }

    private void spawnImpact(Level level, Vec3 impactPos) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // STUN and CRYO use the same particle types as in spawnMuzzle, and every other mode uses
        // f_123797_. Each hit emits 9 particles.
        ParticleOptions particle = mode == WeaponMode.STUN
            ? ParticleTypes.f_175830_
            : mode == WeaponMode.CRYO
            ? ParticleTypes.f_175821_
            : ParticleTypes.f_123797_;
        serverLevel.m_8767_(particle, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 9, 0.12, 0.12, 0.12, 0.03);
    }

    private Vec3 applySpread(Vec3 look, Level level) {
        // Each component gets an independent offset of (r - 0.5) * spread. With spread 0.2 and r
        // at 0.9, for example, that component moves by 0.08.
        Vec3 spreadVec = new Vec3(
            (level.f_46441_.m_188500_() - 0.5D) * spread,
            (level.f_46441_.m_188500_() - 0.5D) * spread,
            (level.f_46441_.m_188500_() - 0.5D) * spread
        );
        Vec3 out = look.m_82549_(spreadVec);
        // A sum with squared length under 1.0E-4 is too close to zero to normalise, so the
        // normalised look vector is returned instead.
        return out.m_82556_() < 1.0E-4 ? look.m_82541_() : out.m_82541_();
    }

    private boolean consumeAmmo(Player player) {
        // The slots in f_35974_ are checked in index order, and only the first matching stack
        // gives up one item.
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
        return barColor;
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        @Nullable Level level,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        // The ammo line is the same for every gun; the second line comes from this instance's
        // tooltipKey.
        tooltip.add(Component.m_237115_("tooltip.scpoutline.gun_ammo_iron_nugget"));
        tooltip.add(Component.m_237115_(tooltipKey));
    }
}
