/*
 * A flying swarm unit that serves one owning Scp771Entity, found again each update by its stored
 * UUID. Each server update counts down a lifetime and the cooldowns, and drops the swarm when the
 * lifetime runs out or the owner cannot be found alive. While it has a valid victim it chases it,
 * stings it with paralysis, marks it for harvest and drags marked victims toward the owner. With
 * no victim it circles the owner and, when the owner is in shutdown mode, strips nearby metal
 * blocks to add repair progress. The owner, target, lifetime and cooldowns are saved and read back
 * under matching tag keys.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.Scp771Util;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Scp771SwarmEntity extends Monster {
    private static final String TAG_OWNER = "Scp771SwarmOwner";
    private static final String TAG_TARGET = "Scp771SwarmTarget";
    private static final String TAG_LIFETIME = "Scp771SwarmLifetime";
    private static final String TAG_NEEDLE_COOLDOWN = "Scp771NeedleCooldown";
    private static final String TAG_RETARGET_COOLDOWN = "Scp771RetargetCooldown";
    private static final String TAG_METAL_SCAN_COOLDOWN = "Scp771MetalScanCooldown";

    /**
     * Only this UUID links swarm and owner, so setOwner must be called before the first server
     * update, or the swarm is dropped at once.
     */
    private UUID ownerUuid;
    /**
     * Remembered victim, cleared whenever it no longer passes isValidTarget.
     */
    private UUID targetUuid;
    /**
     * 20 * 35 = 700 countdowns before the swarm ends itself; setLifetimeTicks overrides this.
     */
    private int lifetimeTicks = 20 * 35;
    private int needleCooldown = 0;
    private int retargetCooldown = 0;
    private int metalScanCooldown = 0;

    public Scp771SwarmEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 18.0D)
                .m_22268_(Attributes.f_22279_, 0.48D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.7D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19789_ = 0.0F;

        // The cooldowns count down on both sides, but the lifetime is only counted on the server,
        // after the client branch returns.
        if (needleCooldown > 0) {
            needleCooldown--;
        }
        if (retargetCooldown > 0) {
            retargetCooldown--;
        }
        if (metalScanCooldown > 0) {
            metalScanCooldown--;
        }

        if (this.m_9236_().f_46443_) {
            // On the client a particle is spawned on every second value of f_19797_, and no
            // behaviour runs there.
            if (this.f_19797_ % 2 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.01D, 0.0D);
            }
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        lifetimeTicks--;
        if (lifetimeTicks <= 0) {
            this.m_146870_();
            return;
        }

        // A missing or dead owner ends the swarm the same way as an expired lifetime, so a swarm
        // never outlives its owner.
        Scp771Entity owner = getOwnerEntity(serverLevel);
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        LivingEntity target = resolveTarget(serverLevel, owner);
        if (target != null) {
            engageTarget(serverLevel, owner, target);
        } else {
            orbitOwner(owner);
            // Scavenging runs only when there is no victim and the owner is in shutdown mode, at
            // most once per 8 countdowns, because the block scan is costly.
            if (owner.isShutdownMode() && metalScanCooldown <= 0) {
                tryScavengeMetal(serverLevel, owner);
                metalScanCooldown = 8;
            }
        }
    }

    @Nullable
    private LivingEntity resolveTarget(ServerLevel level, Scp771Entity owner) {
        // A remembered victim is kept without a new search as long as it stays valid.
        LivingEntity current = resolveTargetByUuid(level);
        if (isValidTarget(current)) {
            return current;
        }
        targetUuid = null;

        // After a failed or invalid lookup, new searches are limited to one per 8 countdowns, so
        // an empty area is not scanned on every update.
        if (retargetCooldown > 0) {
            return null;
        }
        retargetCooldown = 8;

        // Candidates come from the bounding box grown by 14 blocks, and the one with the smallest
        // m_20280_ result is chosen and remembered.
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(14.0D), this::isValidTarget);
        LivingEntity nearest = candidates.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        if (nearest != null) {
            targetUuid = nearest.m_20148_();
        }
        return nearest;
    }

    @Nullable
    private LivingEntity resolveTargetByUuid(ServerLevel level) {
        if (targetUuid == null) {
            return null;
        }
        Entity raw = level.m_8791_(targetUuid);
        return raw instanceof LivingEntity living ? living : null;
    }

    private boolean isValidTarget(LivingEntity target) {
        // Besides the shared needle-target rule, other swarm units are excluded so swarms never
        // attack each other.
        if (!Scp771Util.isValidNeedleTarget(target) || target instanceof Scp771SwarmEntity) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return true;
    }

    private void engageTarget(ServerLevel level, Scp771Entity owner, LivingEntity target) {
        moveToward(target.m_146892_(), 0.55D);
        this.m_21563_().m_24960_(target, 180.0F, 180.0F);

        // Needle reach is 1.45 blocks (compared squared)
        if (this.m_20280_(target) <= 2.1025D && needleCooldown <= 0) {
            needleCooldown = 35;
            target.m_7292_(new MobEffectInstance(ModMobEffects.SCP771_PARALYSIS.get(), 20 * 30, 0, false, true));
            Scp771Util.markHarvest(level, target, owner);
            if (target instanceof Player player) {
                player.m_5661_(Component.m_237115_("message.scpoutline.scp771_needle"), true);
            }
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11692_, SoundSource.HOSTILE, 0.35F, 0.62F);
        }

        // The pull follows any owner-marked victim, not only one stung this update, so it keeps
        // working while the needle is cooling down.
        if (Scp771Util.isHarvestMarkedByOwner(target, owner.m_20148_())) {
            pullTargetToOwner(owner, target);
        }
    }

    private void pullTargetToOwner(Scp771Entity owner, LivingEntity target) {
        // The aim point is the owner's position raised by 0.8.
        Vec3 toOwner = owner.m_20182_().m_82520_(0.0D, 0.8D, 0.0D).m_82546_(target.m_20182_());
        double dist = toOwner.m_82553_();
        // Inside 2.8 blocks there is no pull. Beyond it the strength is 0.09 + min(0.22, dist *
        // 0.012): at dist 10 that is 0.09 + 0.12 = 0.21, and from about 18.3 blocks on it is
        // capped at 0.31. The victim's old velocity is scaled by 0.45 before the pull is added.
        if (dist > 2.8D) {
            Vec3 pull = toOwner.m_82541_().m_82490_(0.09D + Math.min(0.22D, dist * 0.012D));
            target.m_20256_(target.m_20184_().m_82490_(0.45D).m_82549_(pull));
            target.f_19864_ = true;
        }

        // Within 3 blocks the victim takes 0.8 damage and the owner gains 2 tissue, only when
        // f_19797_ is a multiple of 40, so each swarm drains once per 40 counts.
        if (dist <= 3.0D && this.f_19797_ % 40 == 0) {
            target.m_6469_(this.m_9236_().m_269111_().m_269425_(), 0.8F);
            owner.absorbHarvestedTissue(2);
        }
    }

    private void orbitOwner(Scp771Entity owner) {
        // The m_19879_() term gives each swarm its own phase, so several swarms spread around a
        // 1.7-block circle. The height wobbles 0.3 around 0.65 above the owner.
        double angle = this.f_19797_ * 0.24D + this.m_19879_() * 0.85D;
        Vec3 orbitTarget = owner.m_20182_().m_82520_(Math.cos(angle) * 1.7D, 0.65D + Math.sin(angle * 0.65D) * 0.3D, Math.sin(angle) * 1.7D);
        moveToward(orbitTarget, 0.30D);
    }

    private void moveToward(Vec3 target, double speed) {
        Vec3 direction = target.m_82546_(this.m_20182_());
        // A direction this short is skipped, so a unit already at its goal does not jitter.
        if (direction.m_82556_() < 1.0E-4D) {
            return;
        }
        Vec3 desired = direction.m_82541_().m_82490_(speed);
        // The new velocity is 0.45 of the old one plus 0.55 of the desired one, which smooths
        // turns. Chase speed 0.55 adds about 0.30 per update, and orbit speed 0.30 adds 0.165.
        this.m_20256_(this.m_20184_().m_82490_(0.45D).m_82549_(desired.m_82490_(0.55D)));
    }

    private void tryScavengeMetal(ServerLevel level, Scp771Entity owner) {
        BlockPos origin = this.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int radius = 6;

        // The scan covers 13 × 5 × 13 = 845 positions: 6 blocks sideways and 2 up or down. Ties
        // keep the first block found.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    BlockState state = level.m_8055_(cursor);
                    if (!isScavengeMetalBlock(level, cursor, state)) {
                        continue;
                    }
                    double dist = cursor.m_123331_(origin);
                    if (dist < bestDist) {
                        bestDist = dist;
                        // The mutable cursor keeps moving, so the best position is copied before
                        // it is kept.
                        best = cursor.m_7949_();
                    }
                }
            }
        }

        if (best == null) {
            return;
        }

        level.m_7471_(best, false);
        // Each removed block gives the owner 4 plus a random bonus of repair progress and 0.4 from
        // m_5634_.
        owner.addRepairProgress(4 + level.f_46441_.m_188503_(3));
        owner.m_5634_(0.4F);
        level.m_5594_(null, best, SoundEvents.f_11669_, SoundSource.HOSTILE, 0.25F, 1.25F);
        level.m_8767_(ParticleTypes.f_123797_, best.m_123341_() + 0.5D, best.m_123342_() + 0.5D, best.m_123343_() + 0.5D, 7, 0.22D, 0.22D, 0.22D, 0.02D);
    }

    private boolean isScavengeMetalBlock(ServerLevel level, BlockPos pos, BlockState state) {
        // Blocks that fail any of these three state checks are rejected first, before the hardness
        // and sound checks.
        if (state.m_60795_() || state.m_155947_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        float hardness = state.m_60800_(level, pos);
        // Negative hardness and hardness above 12 both rule a block out.
        if (hardness < 0.0F || hardness > 12.0F) {
            return false;
        }
        SoundType soundType = state.m_60827_();
        return soundType == SoundType.f_56743_
                && state.m_204336_(BlockTags.f_144282_);
    }

    @Nullable
    private Scp771Entity getOwnerEntity(ServerLevel level) {
        if (ownerUuid == null) {
            return null;
        }
        Entity raw = level.m_8791_(ownerUuid);
        // An entity with that UUID that is not a live Scp771Entity counts as no owner.
        return raw instanceof Scp771Entity owner && owner.m_6084_() ? owner : null;
    }

    public void setOwner(Scp771Entity owner) {
        this.ownerUuid = owner.m_20148_();
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    public void setLifetimeTicks(int ticks) {
        // The requested value is passed to Mth with limits 20 and 20 * 300 = 6000.
        this.lifetimeTicks = Mth.m_14045_(ticks, 20, 20 * 300);
    }

    @Override
    public boolean m_7327_(Entity entity) {
        if (entity instanceof LivingEntity living) {
            // Contact only stings on the server, and only a valid victim while the owner exists.
            // It gives a shorter paralysis, 20 * 20 = 400, than the needle and ignores the needle
            // cooldown.
            if (!isValidTarget(living) || this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level)) {
                return false;
            }

            Scp771Entity owner = getOwnerEntity(level);
            if (owner == null) {
                return false;
            }

            living.m_7292_(new MobEffectInstance(ModMobEffects.SCP771_PARALYSIS.get(), 20 * 20, 0, false, true));
            Scp771Util.markHarvest(level, living, owner);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage of this one type passes in full. Any other damage is cut to 60% and capped at
        // 3.5: 4 becomes 2.4, and 10 becomes 3.5.
        if (source.m_276093_(DamageTypes.f_286979_)) {
            return super.m_6469_(source, amount);
        }
        return super.m_6469_(source, Math.min(3.5F, amount * 0.6F));
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The UUIDs are written only when set, and reading maps an absent key back to null.
        if (ownerUuid != null) {
            tag.m_128362_(TAG_OWNER, ownerUuid);
        }
        if (targetUuid != null) {
            tag.m_128362_(TAG_TARGET, targetUuid);
        }
        tag.m_128405_(TAG_LIFETIME, lifetimeTicks);
        tag.m_128405_(TAG_NEEDLE_COOLDOWN, needleCooldown);
        tag.m_128405_(TAG_RETARGET_COOLDOWN, retargetCooldown);
        tag.m_128405_(TAG_METAL_SCAN_COOLDOWN, metalScanCooldown);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.ownerUuid = tag.m_128403_(TAG_OWNER) ? tag.m_128342_(TAG_OWNER) : null;
        this.targetUuid = tag.m_128403_(TAG_TARGET) ? tag.m_128342_(TAG_TARGET) : null;
        // A saved lifetime under 20 is raised to 20, and negative cooldowns are raised to 0.
        this.lifetimeTicks = Math.max(20, tag.m_128451_(TAG_LIFETIME));
        this.needleCooldown = Math.max(0, tag.m_128451_(TAG_NEEDLE_COOLDOWN));
        this.retargetCooldown = Math.max(0, tag.m_128451_(TAG_RETARGET_COOLDOWN));
        this.metalScanCooldown = Math.max(0, tag.m_128451_(TAG_METAL_SCAN_COOLDOWN));
    }
}
