/*
 * Defines a trapping block: living entities in contact with it are slowed, pulled downward, and
 * damaged at most once every 20 game ticks. Two entity hooks both route into
 * applyAbsorptionEffect, one with sink strength 0.10 and the other with 0.07. The public tag keys
 * record in the entity's persistent data when and at which packed position it was last trapped or
 * hit, so other code can read them.
 */
package com.soldemex.scpoutline.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Scp002MainBlock extends Block {
    public static final String SCP002_MAIN_LAST_DAMAGE_TICK_TAG = "scpoutline_scp002_main_last_damage_tick";
    public static final String SCP002_MAIN_RECENT_HIT_TICK_TAG = "scpoutline_scp002_main_recent_hit_tick";
    public static final String SCP002_MAIN_RECENT_BLOCK_POS_TAG = "scpoutline_scp002_main_recent_block_pos";
    private static final int DAMAGE_INTERVAL_TICKS = 20;
    /**
     * The visual shape is a full cube, but collision is only 3/16 high, so entities sink into the
     * block and stay in contact with it.
     */
    private static final VoxelShape VISUAL_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape COLLISION_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 3.0D, 16.0D);

    public Scp002MainBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(4.0F)
                .m_60918_(SoundType.f_56725_)
                .m_60999_());
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        applyAbsorptionEffect(state, level, pos, entity, 0.10D);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);
        applyAbsorptionEffect(state, level, pos, entity, 0.07D);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return VISUAL_SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return COLLISION_SHAPE;
    }

    /**
     * Creative or spectator-like players (m_7500_ or m_5833_) and non-living entities are skipped.
     * Every remaining call writes the recent tags, clamps motion, and pulls the entity down;
     * damage alone waits for the cooldown.
     */
    private void applyAbsorptionEffect(BlockState state, Level level, BlockPos pos, Entity entity, double sinkStrength) {
        if (level.f_46443_) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof LivingEntity living)) {
            return;
        }
        if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }

        CompoundTag data = living.getPersistentData();
        long now = serverLevel.m_46467_();

        // Mark as actively trapped even while damage is on cooldown.
        data.m_128356_(SCP002_MAIN_RECENT_HIT_TICK_TAG, now);
        data.m_128356_(SCP002_MAIN_RECENT_BLOCK_POS_TAG, pos.m_121878_());

        // Clamp movement so entities cannot easily escape.
        living.m_7601_(state, new Vec3(0.18D, 0.01D, 0.18D));
        Vec3 motion = living.m_20184_();
        // Horizontal motion is scaled by 0.42, and vertical motion loses sinkStrength with a floor
        // of -0.35. Example at 0.10: motion (0.5, 0.0, -0.2) becomes (0.21, -0.10, -0.084), and a
        // fall at -0.5 is slowed to -0.35.
        living.m_20334_(motion.f_82479_ * 0.42D, Math.max(motion.f_82480_ - sinkStrength, -0.35D), motion.f_82481_ * 0.42D);
        // downPull is 0.9 times the strength, capped at 0.09: 0.09 for 0.10 and 0.063 for 0.07.
        // The position itself is lowered by that much on each call.
        double downPull = Math.min(0.09D, sinkStrength * 0.9D);
        living.m_6034_(living.m_20185_(), living.m_20186_() - downPull, living.m_20189_());
        living.f_19789_ = 0.0F;

        // The effect is reapplied whenever f_19797_ is a multiple of 8, lasting 36 ticks at
        // amplifier 3. Because 36 exceeds the 8-tick gap, it never lapses while contact continues.
        if (living.f_19797_ % 8 == 0) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 36, 3, false, false, true));
        }

        long last = data.m_128454_(SCP002_MAIN_LAST_DAMAGE_TICK_TAG);
        // Example: with the last hit at tick 500, calls at ticks 501 to 519 return here, and tick
        // 520 deals damage again.
        if (now - last < DAMAGE_INTERVAL_TICKS) {
            return;
        }

        boolean damaged = living.m_6469_(serverLevel.m_269111_().m_269425_(), 1.0F);
        // The last-damage tick moves only on a successful hit, so a rejected hit retries on the
        // very next call.
        if (damaged) {
            data.m_128356_(SCP002_MAIN_LAST_DAMAGE_TICK_TAG, now);
            data.m_128356_(SCP002_MAIN_RECENT_HIT_TICK_TAG, now);
            data.m_128356_(SCP002_MAIN_RECENT_BLOCK_POS_TAG, pos.m_121878_());
        }
    }
}
