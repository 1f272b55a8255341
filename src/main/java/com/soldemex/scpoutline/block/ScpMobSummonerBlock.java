/*
 * Spawns one mob, chosen at random from a fixed pool of seven entity types, at this block's
 * position and then removes the block. The m_6807_ override filters out calls on levels flagged
 * f_46443_ and calls where oldState is already this block. summonRandomScp then creates, positions
 * and initialises the mob and adds it to the level, after which m_7471_ clears the block. Entity
 * types are held as suppliers, so they are resolved when a mob is summoned, not when the pool is
 * built.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.registry.ModEntityTypes;

import java.util.List;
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

public class ScpMobSummonerBlock extends Block {
    /**
     * List.of makes the pool immutable, so it always holds exactly these seven suppliers, and an
     * index below its size is always valid.
     */
    private static final List<Supplier<? extends EntityType<? extends Mob>>> SCP_POOL = List.of(
            ModEntityTypes.SCP096::get,
            ModEntityTypes.SCP049::get,
            ModEntityTypes.SCP049_2::get,
            ModEntityTypes.SCP106::get,
            ModEntityTypes.SCP173::get,
            ModEntityTypes.SCP999::get,
            ModEntityTypes.SCP131::get
    );

    public ScpMobSummonerBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.2F)
                .m_60918_(SoundType.f_56743_)
                .m_60955_());
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // A change from this same block into itself passes the oldState check and returns, so it
        // spawns no second mob.
        if (level.f_46443_ || oldState.m_60713_(this)) {
            return;
        }
        // The summon and removal steps need a ServerLevel, so any other Level type does nothing.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The block is consumed once it has spawned its mob.
        summonRandomScp(serverLevel, pos);
        serverLevel.m_7471_(pos, false);
    }

    private void summonRandomScp(ServerLevel level, BlockPos pos) {
        RandomSource random = level.f_46441_;
        Supplier<? extends EntityType<? extends Mob>> supplier = SCP_POOL.get(random.m_188503_(SCP_POOL.size()));
        EntityType<? extends Mob> type = supplier.get();
        Mob mob = type.m_20615_(level);
        // When m_20615_ gives null, nothing is spawned, but the caller still removes the block, so
        // the block is used up without a mob.
        if (mob == null) {
            return;
        }

        // The mob is centred on the block and raised 0.1 above its base: for pos (10, 64, -3) the
        // mob goes to (10.5, 64.1, -2.5).
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.1;
        double z = pos.m_123343_() + 0.5;
        // The random float is scaled by 360 to give an angle, and the last argument is fixed at
        // zero.
        mob.m_7678_(x, y, z, random.m_188501_() * 360.0f, 0.0f);
        // Initialisation runs before m_7967_ adds the mob, with MOB_SUMMONED as the reason and the
        // value m_6436_ returns for pos.
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        level.m_7967_(mob);
    }
}
