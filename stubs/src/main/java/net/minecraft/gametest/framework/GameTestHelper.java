// Stand-in for the game's GameTestHelper class: a test's level and area origin, block/entity helpers, assertions, delayed steps and the success flag.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Delayed> delayed = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    private Throwable failure;

    private record Delayed(long at, Runnable step) {
    }

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin.m_7949_();
    }

    // getLevel
    public ServerLevel m_177100_() {
        return level;
    }

    /** The test area's origin (absolute position of relative 0,0,0). */
    public BlockPos origin() {
        return origin;
    }

    // absolutePos
    public BlockPos m_177449_(BlockPos relative) {
        // Only adds the origin, whereas the game's helper also rotates the result around the
        // structure block by the test's rotation, so rotationSteps changes nothing for positions
        // taken through this stub. Example: origin (10, 64, 20) and relative (1, 0, 2) give (11,
        // 64, 22) at any rotation.
        return origin.m_121955_(relative);
    }

    // relativePos
    public BlockPos m_177452_(BlockPos absolute) {
        // Subtracts the origin with no inverse rotation, unlike the game, so it undoes m_177449_
        // exactly.
        return absolute.m_121996_(origin);
    }

    // absoluteVec
    public Vec3 m_177227_(Vec3 relative) {
        // Unrotated too, unlike the game, which also transforms the vector by the test's rotation.
        return relative.m_82520_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
    }

    // relativeVec
    public Vec3 m_177232_(Vec3 absolute) {
        return absolute.m_82492_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
    }

    // getTick: ticks since the test started
    public long m_177436_() {
        return tick;
    }

    // ---- blocks ----

    // setBlock(x, y, z, block)
    public void m_177107_(int x, int y, int z, Block block) {
        m_177252_(new BlockPos(x, y, z), block.m_49966_());
    }

    // setBlock(x, y, z, state)
    public void m_177112_(int x, int y, int z, BlockState state) {
        m_177252_(new BlockPos(x, y, z), state);
    }

    // setBlock(pos, block)
    public void m_177245_(BlockPos pos, Block block) {
        m_177252_(pos, block.m_49966_());
    }

    // setBlock(pos, state)
    public void m_177252_(BlockPos pos, BlockState state) {
        level.m_7731_(m_177449_(pos), state, 3);
    }

    /** getBlockState at a relative position. */
    public BlockState getBlockState(BlockPos pos) {
        return level.m_8055_(m_177449_(pos));
    }

    // assertBlockPresent(block, x, y, z)
    public void m_177203_(Block block, int x, int y, int z) {
        m_177208_(block, new BlockPos(x, y, z));
    }

    // assertBlockPresent(block, pos)
    public void m_177208_(Block block, BlockPos pos) {
        BlockState state = level.m_8055_(m_177449_(pos));
        if (!state.m_60713_(block)) {
            throw new GameTestAssertException("Expected " + block + " at " + pos + " (relative), got " + state.m_60734_());
        }
    }

    // assertBlockNotPresent(block, pos)
    public void m_177275_(Block block, BlockPos pos) {
        if (level.m_8055_(m_177449_(pos)).m_60713_(block)) {
            throw new GameTestAssertException("Did not expect " + block + " at " + pos + " (relative)");
        }
    }

    // ---- entities ----

    // spawn(type, relative pos): centred in the block
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos pos) {
        return m_177179_(type, new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
    }

    // spawn(type, relative vec): bottom centre of the given x/z
    public <E extends Entity> E m_177179_(EntityType<E> type, Vec3 pos) {
        Vec3 abs = m_177227_(pos);
        E entity = type.m_20615_(level);
        if (entity == null) {
            throw new GameTestAssertException("Failed to create entity " + type);
        }
        if (entity instanceof net.minecraft.world.entity.Mob mob) {
            mob.m_21530_(); // setPersistenceRequired, as the game's spawn helper does
        }
        entity.m_7678_(abs.f_82479_, abs.f_82480_, abs.f_82481_, entity.m_146908_(), entity.m_146909_());
        level.m_7967_(entity);
        return entity;
    }

    // spawn(type, x, y, z)
    public <E extends Entity> E m_177168_(EntityType<E> type, int x, int y, int z) {
        return m_177176_(type, new BlockPos(x, y, z));
    }

    // spawn(type, x, y, z) with doubles
    public <E extends Entity> E m_177173_(EntityType<E> type, float x, float y, float z) {
        return m_177179_(type, new Vec3(x, y, z));
    }

    // makeMockPlayer: a creative player that is not added to the level
    public Player m_177368_() {
        return new Player(level, BlockPos.f_121853_, 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean m_5833_() {
                return false;
            }

            @Override
            public boolean m_7500_() {
                return true;
            }
        };
    }

    // ---- assertions and outcome ----

    // assertTrue
    public void m_246336_(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    // assertFalse
    public void m_246032_(boolean condition, String message) {
        if (condition) {
            throw new GameTestAssertException(message);
        }
    }

    // fail
    public void m_177289_(String message) {
        throw new GameTestAssertException(message);
    }

    // succeed
    public void m_177412_() {
        if (failure == null) {
            succeeded = true;
        }
    }

    // runAfterDelay
    public void m_177306_(long delay, Runnable step) {
        delayed.add(new Delayed(tick + delay, step));
    }

    // runAtTickTime
    public void m_177402_(long tickTime, Runnable step) {
        delayed.add(new Delayed(tickTime, step));
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    public Throwable failure() {
        return failure;
    }

    public boolean isDone() {
        return succeeded || failure != null;
    }

    /** Records a failure (an assertion thrown by the test body or a delayed step). */
    public void fail(Throwable error) {
        if (!succeeded && failure == null) {
            failure = error;
        }
    }

    /** Advances the test clock by one tick and runs the delayed steps that are due. */
    public void tickTest() {
        tick++;
        List<Delayed> due = new ArrayList<>();
        for (Iterator<Delayed> it = delayed.iterator(); it.hasNext(); ) {
            Delayed d = it.next();
            if (d.at() <= tick) {
                due.add(d);
                it.remove();
            }
        }
        for (Delayed d : due) {
            if (isDone()) {
                return;
            }
            try {
                d.step().run();
            } catch (RuntimeException | AssertionError e) {
                fail(e);
            }
        }
    }
}
