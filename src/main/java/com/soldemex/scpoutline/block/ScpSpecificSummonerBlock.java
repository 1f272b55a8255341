/*
 * Spawns a mob of one type, fixed when the block is constructed, at this block's position and then
 * removes the block. The m_6807_ override skips calls on levels flagged f_46443_ and calls where
 * oldState is already this block. summon then builds and positions the mob and initialises it
 * before adding it to the level. A Scp505Entity also has the block's Y coordinate recorded as its
 * origin.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.entity.Scp505Entity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ScpSpecificSummonerBlock extends Block {
    /**
     * The supplier is read on every summon, not in the constructor, so the entity type is only
     * looked up when the block fires.
     */
    private final Supplier<? extends EntityType<? extends Mob>> mobTypeSupplier;

    public ScpSpecificSummonerBlock(Supplier<? extends EntityType<? extends Mob>> mobTypeSupplier) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.2F)
                .m_60918_(SoundType.f_56743_)
                .m_60955_());
        this.mobTypeSupplier = mobTypeSupplier;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // This is the same filter as the random summoner: flagged levels and changes from this
        // block into itself spawn nothing.
        if (level.f_46443_ || oldState.m_60713_(this)) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The block is consumed once it has spawned its mob.
        summon(serverLevel, pos);
        serverLevel.m_7471_(pos, false);
    }

    private void summon(ServerLevel level, BlockPos pos) {
        EntityType<? extends Mob> type = mobTypeSupplier.get();
        Mob mob = type.m_20615_(level);
        // When the mob is null, nothing spawns, yet the caller still removes the block.
        if (mob == null) {
            return;
        }

        RandomSource random = level.f_46441_;
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5,
                random.m_188501_() * 360.0f, 0.0f);
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        // The origin is set after initialisation and before m_7967_ adds the mob, and it stores
        // the integer block Y rather than the spawn height raised by 0.1.
        if (mob instanceof Scp505Entity scp505) {
            scp505.setOriginY(pos.m_123342_());
        }
        level.m_7967_(mob);
    }
}
