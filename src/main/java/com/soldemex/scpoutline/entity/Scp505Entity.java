/*
 * Defines a stationary mob that fills an ink reservoir and leaks it into nearby blocks. On the
 * server, every 20th value of f_19797_ the reservoir grows from nearby ink blocks, same-class
 * entities and adjacent fluid, and leakInk spends 16 for each block it places or thickens; every
 * 10th value, touching living entities get exposure. The first tick records originY, which caps
 * both the entity's height and where ink may go. Most damage is cut to a quarter, at most 2, and
 * may trigger an extra burst of ink.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.block.Scp505InkBlock;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.util.Scp505ContaminationUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Scp505Entity extends Mob {
    private static final String TAG_INK_RESERVOIR = "Scp505InkReservoir";
    private static final String TAG_BURST_COOLDOWN = "Scp505BurstCooldown";
    private static final String TAG_ORIGIN_Y = "Scp505OriginY";

    /**
     * Growth caps this at 10000, but the damage burst caps it at 12000.
     */
    private double inkReservoir;
    private int burstCooldown;
    /**
     * Integer.MIN_VALUE means not yet recorded: the height checks are skipped, it is not saved,
     * and the next tick replaces it with the block y.
     */
    private int originY = Integer.MIN_VALUE;

    public Scp505Entity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 80.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 4.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        initializeOriginYIfNeeded();
        enforceMaxHeight();
        // Together with enforceMaxHeight, each tick resets the movement vector and keeps the
        // entity at or below originY + 0.01.
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = false;
        this.m_21557_(true);

        // It counts down on both sides, but only m_6469_ reads it, and only on the server.
        this.burstCooldown = Math.max(0, this.burstCooldown - 1);

        if (this.m_9236_().f_46443_) {
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (this.f_19797_ % 20 == 0) {
            double growthPerSec = calculateInkGrowthPerSecond(serverLevel);
            this.inkReservoir = Math.min(10000.0D, this.inkReservoir + growthPerSec);
            leakInk(serverLevel);
        }

        if (this.f_19797_ % 10 == 0) {
            contaminateTouchingEntities(serverLevel);
        }
    }

    /**
     * Growth is 0.5 + min(540, 1.25 × ink blocks in a 9 × 5 × 9 box + 6 × entities found within 8)
     * + (52 with fluid on any face, else 6), clamped to 0.5..540. For example, 20 ink blocks, one
     * entity and no fluid give 37.5.
     */
    private double calculateInkGrowthPerSecond(ServerLevel level) {
        int nearbyInk = level.m_45976_(Scp505Entity.class, this.m_20191_().m_82400_(8.0D)).size();
        int localInkBlocks = countNearbyInkBlocks(level, this.m_20183_(), 4);
        boolean fluidNearby = hasFluidNear(level, this.m_20183_());
        double base = 0.5D;
        double quantityFactor = Math.min(540.0D, localInkBlocks * 1.25D + nearbyInk * 6.0D);
        double materialFactor = fluidNearby ? 52.0D : 6.0D;
        return Mth.m_14008_(base + quantityFactor + materialFactor, 0.5D, 540.0D);
    }

    private void leakInk(ServerLevel level) {
        Scp505InkBlock inkBlock = (Scp505InkBlock) ModBlocks.SCP505_INK_BLOCK.get();
        // A reservoir of 40 gives 2 placements, and 128 or more gives the maximum of 8.
        int placements = (int) Math.min(8.0D, this.inkReservoir / 16.0D);
        if (placements <= 0) {
            return;
        }

        BlockPos center = this.m_20183_();
        for (int i = 0; i < placements; i++) {
            BlockPos target = sampleLeakPosition(level, center);
            // A failed sample skips the 16 charge, so only blocks actually changed drain the
            // reservoir.
            if (target == null) {
                continue;
            }

            BlockState current = level.m_8055_(target);
            if (current.m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) {
                int density = Math.min(8, current.m_61143_(Scp505InkBlock.DENSITY) + 1);
                level.m_7731_(target, current.m_61124_(Scp505InkBlock.DENSITY, density), 3);
            } else {
                // Only iteration 0 places the source state, and only if its sample succeeded.
                // Later new blocks get density 4 - i / 2, floored at 1, so i = 1..7 gives 4, 3, 3,
                // 2, 2, 1, 1.
                BlockState state = i == 0 ? Scp505InkBlock.sourceState(inkBlock) : Scp505InkBlock.infectedState(inkBlock, Math.max(1, 4 - (i / 2)));
                level.m_7731_(target, state, 3);
            }
            this.inkReservoir = Math.max(0.0D, this.inkReservoir - 16.0D);
        }

        // The particles and the 1-in-4 sound still play even when every sample failed.
        level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 6, 0.2D, 0.08D, 0.2D, 0.01D);
        if (level.f_46441_.m_188503_(4) == 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12470_, SoundSource.BLOCKS, 0.28F, 0.45F);
        }
    }

    /**
     * Up to 36 random offsets with x and z in -2..2 and y in -1..0; the first accepted offset
     * wins, otherwise the result is null.
     */
    private BlockPos sampleLeakPosition(ServerLevel level, BlockPos center) {
        for (int i = 0; i < 36; i++) {
            int dx = level.f_46441_.m_188503_(5) - 2;
            int dy = level.f_46441_.m_188503_(2) - 1;
            int dz = level.f_46441_.m_188503_(5) - 2;
            BlockPos pos = center.m_7918_(dx, dy, dz);
            if (!canReceiveInk(level, center, pos)) {
                continue;
            }
            return pos;
        }
        return null;
    }

    /**
     * Rejects positions above the recorded originY, positions without a clear path, existing ink,
     * and states passing m_155947_. Fluid-holding states and states passing m_247087_ are
     * accepted, and any other state only if its m_60812_ shape passes m_83281_.
     */
    private boolean canReceiveInk(ServerLevel level, BlockPos origin, BlockPos pos) {
        if (this.originY != Integer.MIN_VALUE && pos.m_123342_() > this.originY) {
            return false;
        }
        if (!hasSpreadPath(level, origin, pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(ModBlocks.SCP505_INK_BLOCK.get()) || state.m_155947_()) {
            return false;
        }
        if (!state.m_60819_().m_76178_()) {
            return true;
        }
        if (state.m_247087_()) {
            return true;
        }
        return state.m_60812_(level, pos).m_83281_();
    }

    private int countNearbyInkBlocks(ServerLevel level, BlockPos center, int radius) {
        int count = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    cursor.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    if (level.m_8055_(cursor).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private boolean hasFluidNear(ServerLevel level, BlockPos pos) {
        for (BlockPos near : new BlockPos[]{pos.m_7494_(), pos.m_7495_(), pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_()}) {
            if (!level.m_8055_(near).m_60819_().m_76178_()) {
                return true;
            }
        }
        return false;
    }

    private void contaminateTouchingEntities(ServerLevel level) {
        // Every other living entity in the box inflated by 1.2 that passes m_6084_ gets 40 exposure.
        this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(1.2D), living -> living != this && living.m_6084_())
                .forEach(living -> Scp505ContaminationUtil.applyExposure(living, 40));
    }

    private void initializeOriginYIfNeeded() {
        if (this.originY == Integer.MIN_VALUE) {
            this.originY = this.m_20183_().m_123342_();
        }
    }

    private void enforceMaxHeight() {
        if (this.originY == Integer.MIN_VALUE) {
            return;
        }
        if (this.m_20186_() > this.originY + 0.01D) {
            this.m_6034_(this.m_20185_(), this.originY + 0.01D, this.m_20189_());
        }
    }

    /**
     * Casts center to center against collider shapes, ignoring fluids. The path passes if nothing
     * is hit or the first hit is the target block itself, so a solid block in between blocks
     * spread.
     */
    private boolean hasSpreadPath(ServerLevel level, BlockPos from, BlockPos to) {
        Vec3 start = Vec3.m_82512_(from);
        Vec3 end = Vec3.m_82512_(to);
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(to);
    }

    /**
     * Damage of type f_286979_ is unchanged; otherwise 4 becomes 1 and 20 becomes 2. A successful
     * hit with the cooldown at 0 adds 180 ink, leaks at once and blocks further bursts for 40
     * ticks.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_286979_)) {
            return super.m_6469_(source, amount);
        }

        boolean hit = super.m_6469_(source, Math.min(2.0F, amount * 0.25F));
        if (hit && this.m_9236_() instanceof ServerLevel level && this.burstCooldown <= 0) {
            this.inkReservoir = Math.min(this.inkReservoir + 180.0D, 12000.0D);
            leakInk(level);
            this.burstCooldown = 40;
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.52F, 0.58F);
        }
        return hit;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_(TAG_INK_RESERVOIR, this.inkReservoir);
        tag.m_128405_(TAG_BURST_COOLDOWN, this.burstCooldown);
        if (this.originY != Integer.MIN_VALUE) {
            tag.m_128405_(TAG_ORIGIN_Y, this.originY);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // An absent origin tag restores the sentinel, so the next tick records the current y as
        // the new ceiling.
        this.inkReservoir = Math.max(0.0D, tag.m_128459_(TAG_INK_RESERVOIR));
        this.burstCooldown = Math.max(0, tag.m_128451_(TAG_BURST_COOLDOWN));
        this.originY = tag.m_128441_(TAG_ORIGIN_Y) ? tag.m_128451_(TAG_ORIGIN_Y) : Integer.MIN_VALUE;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    /**
     * Passing Integer.MIN_VALUE clears the ceiling until the next tick records the current y.
     */
    public void setOriginY(int y) {
        this.originY = y;
    }
}
