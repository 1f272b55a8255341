// Stand-in for the game's WorldGenLevel interface: a level writable during generation (here: the server level itself).
package net.minecraft.world.level;

public interface WorldGenLevel extends net.minecraft.world.level.ServerLevelAccessor {
    // getSeed
    long m_7328_();
}
