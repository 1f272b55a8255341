// Stand-in for the game's LevelChunk class: a live view of one 16x16 column of a level (its blocks and block entities).
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    // getLevel
    public Level m_62953_() {
        return level;
    }

    // getPos
    public ChunkPos m_7697_() {
        return pos;
    }

    // getBlockEntities
    public Map<BlockPos, BlockEntity> m_62954_() {
        return level.blockEntitiesIn(pos);
    }

    // getBlockState
    public BlockState m_8055_(BlockPos p) {
        // Reads straight through the level, so positions outside this chunk also answer; the
        // game's chunk reads only its own sections.
        return level.m_8055_(p);
    }

    // getBlockEntity
    public BlockEntity m_7702_(BlockPos p) {
        return level.m_7702_(p);
    }

    @Override
    public String toString() {
        return "LevelChunk" + pos;
    }
}
