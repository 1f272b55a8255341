// Stand-in for the game's LevelLightEngine class: lighting is not rebuilt; this only names the level whose light it is.
package net.minecraft.world.level.lighting;

/**
 * Holds no light data and answers no light queries, unlike the game's light engine.
 */
public class LevelLightEngine {
    private final net.minecraft.world.level.Level level;

    public LevelLightEngine(net.minecraft.world.level.Level level) {
        this.level = level;
    }

    public net.minecraft.world.level.Level level() {
        return level;
    }
}
