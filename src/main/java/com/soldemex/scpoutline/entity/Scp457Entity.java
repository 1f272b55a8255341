/*
 * Defines a hostile mob whose strength follows a synced fuel value kept between 20 and 1200. On
 * the server, every 20th value of f_19797_, m_8119_ gathers fuel from nearby blocks and burning
 * entities and subtracts a fixed drain, with a larger drain while m_20071_ holds. It then rescales
 * four attributes, sets nearby creatures alight and may split into a clone that takes half the
 * fuel. On the client the same tick only spawns particles sized by the fuel ratio. Three damage
 * types feed fuel instead of hurting, and fuel and split cooldown round-trip through the saved
 * tag.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.util.ScpAiRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Scp457Entity extends Monster {
    /**
     * Fuel lives in synced entity data so that client-side code such as clientVisualTick and
     * getRenderScale sees the server's value; every write goes through setFuel, which clamps it.
     */
    private static final EntityDataAccessor<Integer> DATA_FUEL =
            SynchedEntityData.m_135353_(Scp457Entity.class, EntityDataSerializers.f_135028_);

    private static final String TAG_FUEL = "Scp457Fuel";
    private static final String TAG_SPLIT_COOLDOWN = "Scp457SplitCooldown";

    /**
     * These bound the clamp in setFuel and define getFuelRatio, which maps 20 to 0 and 1200 to 1;
     * a split threshold of 900 is a ratio of about 0.746.
     */
    private static final int MIN_FUEL = 20;
    private static final int MAX_FUEL = 1200;
    private static final int SPLIT_THRESHOLD = 900;

    /**
     * Decremented on every m_8119_ call on both sides but only checked by trySplit every 20th
     * tick, so the 1100 set after a split spans about 55 checks.
     */
    private int splitCooldown = 0;

    public Scp457Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 20;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0D)
                .m_22268_(Attributes.f_22279_, 0.24D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22278_, 0.4D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starting fuel 320 gives a ratio of 300 / 1180 ≈ 0.254, just above the 0.25 under which
        // the client adds low-fuel particles; m_7378_ falls back to the same 320.
        this.f_19804_.m_135372_(DATA_FUEL, 320);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.08D, true));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        // Uses the same player rule as isValidTarget, so a player picked here is not cleared again
        // on the next tick.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, ScpAiRules::canBeGeneralHostileTarget));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Animal.class, 8, true, false, living -> living.m_6084_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Keeps the entity permanently burning
        this.m_7311_(80);

        if (this.splitCooldown > 0) {
            this.splitCooldown--;
        }

        if (this.m_9236_().f_46443_) {
            clientVisualTick();
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Re-checks whatever target a goal or retaliation set, dropping it once it fails
        // isValidTarget.
        if (!isValidTarget(this.m_5448_())) {
            this.m_6710_(null);
        }

        if (this.f_19797_ % 20 == 0) {
            // With nothing around to feed it, the net change is -2 per cycle, so fuel falls from
            // 320 to the floor of 20 in 150 cycles.
            int fuelDelta = gatherAmbientFuel(serverLevel) - 2;
            // The extra 36 drain means that even a full 1200 reaches the floor in about 32 cycles
            // while m_20071_ holds.
            if (this.m_20071_()) {
                fuelDelta -= 36;
                this.m_6469_(this.m_269291_().m_269063_(), 2.6F);
                serverLevel.m_8767_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(),
                        10, 0.25D, 0.2D, 0.25D, 0.015D);
            }
            // Fuel is updated first because the attribute scaling, scorch radius and split check
            // below all read the new ratio.
            addFuel(fuelDelta);
            refreshScaledAttributes();
            scorchNearbyTargets();
            trySplit(serverLevel);
        }
    }

    /**
     * The random height span is 0.6 + 1.2 × ratio above a base of 0.8, reaching up to 2.6 blocks
     * at full fuel; fuel under 315 gives a ratio below 0.25 and the extra particle every 6th tick.
     */
    private void clientVisualTick() {
        float ratio = getFuelRatio();
        if (this.f_19797_ % 2 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                    this.m_20186_() + 0.8D + this.f_19796_.m_188500_() * (0.6D + ratio * 1.2D),
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                    0.0D, 0.01D, 0.0D);
        }
        if (ratio < 0.25F && this.f_19797_ % 6 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    this.m_20185_(),
                    this.m_20186_() + 0.9D,
                    this.m_20189_(),
                    0.0D, 0.02D, 0.0D);
        }
    }

    /**
     * Null or dead targets fail, players defer to ScpAiRules, any animal passes, and any other
     * living entity passes unless ScpAiRules.isScpEntity flags it.
     */
    private boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (target instanceof Player player) {
            return ScpAiRules.canBeGeneralHostileTarget(player);
        }
        if (target instanceof Animal) {
            return true;
        }
        return !ScpAiRules.isScpEntity(target);
    }

    /**
     * Scans 5 × 4 × 5 = 100 positions, and one block can score both 5 and 8. Each other living
     * entity in the box grown by 4 that passes m_6060_ adds 8. For example, two tagged blocks and
     * one such entity give 18, a net +16 after the drain.
     */
    private int gatherAmbientFuel(ServerLevel level) {
        int gain = 0;
        BlockPos center = this.m_20183_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    cursor.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockState state = level.m_8055_(cursor);
                    if (state.m_204336_(BlockTags.f_13076_)) {
                        gain += 5;
                    }
                    if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                        gain += 8;
                    }
                }
            }
        }

        for (LivingEntity living : level.m_45976_(LivingEntity.class, this.m_20191_().m_82400_(4.0D))) {
            if (living == this || !living.m_6084_()) {
                continue;
            }
            if (living.m_6060_()) {
                gain += 8;
            }
        }
        return gain;
    }

    /**
     * At the starting ratio 0.254 the bases are about 103.1, 0.231, 6.54 and 30.6, and at full
     * fuel 200, 0.44, 14 and 56. Healing of 1 + ratio happens on every 40th tick, which is every
     * other call here, and only when ratio is above 0.3 and no clamp was needed.
     */
    private void refreshScaledAttributes() {
        float ratio = getFuelRatio();

        setBaseValue(Attributes.f_22276_, 70.0D + ratio * 130.0D);
        setBaseValue(Attributes.f_22279_, 0.16D + ratio * 0.28D);
        setBaseValue(Attributes.f_22281_, 4.0D + ratio * 10.0D);
        setBaseValue(Attributes.f_22277_, 22.0D + ratio * 34.0D);

        float maxHealth = this.m_21233_();
        if (this.m_21223_() > maxHealth) {
            this.m_21153_(maxHealth);
        } else if (this.f_19797_ % 40 == 0 && ratio > 0.3F) {
            this.m_5634_(1.0F + ratio);
        }
    }

    /**
     * A change of at most 1.0E-4 is skipped, so m_22100_ is not called again with an unchanged
     * value.
     */
    private void setBaseValue(Attribute attribute, double value) {
        AttributeInstance instance = this.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        if (Math.abs(instance.m_22115_() - value) > 1.0E-4D) {
            instance.m_22100_(value);
        }
    }

    /**
     * The radius grows from 1.4 to 3.8. Targets burn for 3 + floor(5 × ratio), which is 4 at ratio
     * 0.254 and 8 at full. Every other call, they also take 1.6 to 5.0 damage.
     */
    private void scorchNearbyTargets() {
        float ratio = getFuelRatio();
        double radius = 1.4D + ratio * 2.4D;
        for (LivingEntity living : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(radius))) {
            if (living == this || !living.m_6084_() || ScpAiRules.isScpEntity(living)) {
                continue;
            }
            if (living instanceof Player player && ScpAiRules.isIgnoredPlayer(player)) {
                continue;
            }
            living.m_20254_(3 + Mth.m_14143_(ratio * 5.0F));
            if (this.f_19797_ % 40 == 0) {
                living.m_6469_(this.m_269291_().m_269549_(), 1.6F + ratio * 3.4F);
            }
        }
    }

    /**
     * Tries up to 8 spots 1.2 to 2.1 blocks away and stops at the first whose box passes m_45756_.
     * If none pass, the cooldown stays 0 and another try can follow 20 ticks later.
     */
    private void trySplit(ServerLevel level) {
        if (this.splitCooldown > 0 || getFuel() < SPLIT_THRESHOLD || this.f_19796_.m_188501_() > 0.16F) {
            return;
        }

        for (int i = 0; i < 8; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            double distance = 1.2D + this.f_19796_.m_188500_() * 0.9D;
            double x = this.m_20185_() + Math.cos(angle) * distance;
            double y = this.m_20186_();
            double z = this.m_20189_() + Math.sin(angle) * distance;
            Scp457Entity clone = ModEntityTypes.SCP457.get().m_20615_(level);
            if (clone == null) {
                continue;
            }
            clone.m_7678_(x, y, z, this.m_146908_(), this.m_146909_());
            if (!level.m_45756_(clone, clone.m_20191_())) {
                continue;
            }

            // Both get max(20, fuel / 2): 1000 leaves 500 each, while 901 leaves 450 each and
            // loses the odd unit.
            int childFuel = Math.max(MIN_FUEL, getFuel() / 2);
            setFuel(childFuel);
            clone.setFuel(childFuel);
            // Rescaling first matters because the clone's health, 55% of the parent's m_21223_ but
            // at least 8, is capped by the clone's own m_21233_.
            clone.refreshScaledAttributes();
            clone.m_21153_(Math.min(clone.m_21233_(), Math.max(8.0F, this.m_21223_() * 0.55F)));
            clone.splitCooldown = 20 * 55;
            this.splitCooldown = 20 * 55;

            level.m_7967_(clone);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 0.75F, 0.65F);
            return;
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        // A landed hit burns the target for 5 + floor(6 × ratio), which ranges from 5 to 11.
        if (hit && target instanceof LivingEntity living) {
            living.m_20254_(5 + Mth.m_14143_(getFuelRatio() * 6.0F));
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Absorbed types give +35 fuel and 1.5 healing, and returning false reports no damage
        // taken.
        if (source.m_276093_(DamageTypes.f_268631_) || source.m_276093_(DamageTypes.f_268468_) || source.m_276093_(DamageTypes.f_268546_)) {
            addFuel(35);
            this.m_5634_(1.5F);
            return false;
        }
        // A hit of 5 of these types becomes 12.
        if (source.m_276093_(DamageTypes.f_268722_) || source.m_276093_(DamageTypes.f_268444_)) {
            amount *= 2.4F;
        }
        boolean hit = super.m_6469_(source, amount);
        if (hit && source.m_7639_() instanceof LivingEntity living && isValidTarget(living)) {
            this.m_6710_(living);
        }
        return hit;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return isValidTarget(target);
    }

    public boolean m_5825_() {
        return true;
    }

    public boolean m_6126_() {
        return true;
    }

    public int getFuel() {
        return this.f_19804_.m_135370_(DATA_FUEL);
    }

    /**
     * The result stays within 0 to 1 only because setFuel keeps the stored value clamped.
     */
    public float getFuelRatio() {
        return (float) (getFuel() - MIN_FUEL) / (float) (MAX_FUEL - MIN_FUEL);
    }

    /**
     * The scale runs from 0.55 at the floor to 1.8 at full, about 0.87 at the starting 320.
     */
    public float getRenderScale() {
        return 0.55F + getFuelRatio() * 1.25F;
    }

    private void addFuel(int delta) {
        setFuel(getFuel() + delta);
    }

    private void setFuel(int value) {
        int clamped = Mth.m_14045_(value, MIN_FUEL, MAX_FUEL);
        this.f_19804_.m_135381_(DATA_FUEL, clamped);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(TAG_FUEL, getFuel());
        tag.m_128405_(TAG_SPLIT_COOLDOWN, this.splitCooldown);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // setFuel clamps out-of-range saved fuel, and the refresh applies matching attributes at
        // once rather than at the next 20th tick.
        setFuel(tag.m_128441_(TAG_FUEL) ? tag.m_128451_(TAG_FUEL) : 320);
        this.splitCooldown = Math.max(0, tag.m_128451_(TAG_SPLIT_COOLDOWN));
        refreshScaledAttributes();
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }
}
