// Stand-in for the game's Level class: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public abstract class Level implements net.minecraft.world.level.LevelAccessor {
    public enum ExplosionInteraction {
        ;
    }
}
