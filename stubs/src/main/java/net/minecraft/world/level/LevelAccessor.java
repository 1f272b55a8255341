// Stand-in for the game's LevelAccessor interface: world writes, entities, scheduled ticks, sounds and events.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Passes a predicate that accepts every entity, so spectators are included, whereas the game's
 * version filters spectators out.
 */
public interface LevelAccessor extends net.minecraft.world.level.LevelReader {
    // setBlock(pos, state, flags)
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    // setBlock(pos, state, flags, recursionLeft)
    boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft);

    // removeBlock
    boolean m_7471_(BlockPos pos, boolean isMoving);

    // destroyBlock(pos, drop)
    default boolean m_46961_(BlockPos pos, boolean drop) {
        return m_7740_(pos, drop, null, 512);
    }

    // destroyBlock(pos, drop, entity)
    default boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity entity) {
        return m_7740_(pos, drop, entity, 512);
    }

    // destroyBlock(pos, drop, entity, recursionLeft)
    boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft);

    // addFreshEntity
    boolean m_7967_(Entity entity);

    // scheduleTick(pos, block, delay)
    void m_186460_(BlockPos pos, Block block, int delay);

    // getBlockTicks().hasScheduledTick(pos, block)
    boolean hasScheduledTick(BlockPos pos, Block block);

    // getRandom
    RandomSource m_213780_();

    // getServer
    @Nullable
    MinecraftServer m_7654_();

    // getCurrentDifficultyAt
    DifficultyInstance m_6436_(BlockPos pos);

    // getGameTime
    long m_46467_();

    // getDayTime
    long m_46468_();

    // getEntities(except, box, predicate)
    List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate);

    // getEntities(except, box)
    default List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> true);
    }

    // getEntitiesOfClass(class, box, predicate)
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate);

    // getEntitiesOfClass(class, box)
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // This also accepts every entity, spectators included, where the game's version leaves
        // spectators out.
        return m_6443_(type, box, e -> true);
    }

    // players
    List<? extends Player> m_6907_();

    // getPlayerByUUID
    @Nullable
    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (id.equals(p.m_20148_())) {
                return p;
            }
        }
        return null;
    }

    // playSound(player, pos, sound, source, volume, pitch)
    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    // addParticle
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    // levelEvent(player, type, pos, data)
    void m_5898_(@Nullable Player player, int type, BlockPos pos, int data);

    // levelEvent(type, pos, data)
    default void m_46796_(int type, BlockPos pos, int data) {
        m_5898_(null, type, pos, data);
    }

    // blockUpdated
    default void m_6289_(BlockPos pos, Block block) {
    }
}
