// Stand-in for the game's LevelReader interface: world reads beyond single blocks (heights, biome, loaded checks, collisions).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends net.minecraft.world.level.BlockGetter {
    // isClientSide
    boolean m_5776_();

    // getHeight(type, x, z): one above the highest block that counts for the heightmap
    int m_6924_(Heightmap.Types type, int x, int z);

    // getHeightmapPos
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    // isEmptyBlock
    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    // canSeeSky
    boolean m_45527_(BlockPos pos);

    // getBiome
    Holder<Biome> m_204166_(BlockPos pos);

    // hasChunkAt
    boolean m_46749_(BlockPos pos);

    // hasChunksAt(from, to)
    boolean m_46832_(BlockPos from, BlockPos to);

    // hasChunk
    boolean m_7232_(int chunkX, int chunkZ);

    // noCollision(entity)
    boolean m_45786_(Entity entity);

    // noCollision(entity, box)
    boolean m_45756_(Entity entity, AABB box);

    // noCollision(box)
    default boolean m_45772_(AABB box) {
        return m_45756_(null, box);
    }

    // getMaxLocalRawBrightness
    int m_46803_(BlockPos pos);

    // getSeaLevel
    default int m_5736_() {
        // Always 63 in this stub, unlike the game, where a server level takes its sea level from
        // its chunk generator.
        return 63;
    }
}
