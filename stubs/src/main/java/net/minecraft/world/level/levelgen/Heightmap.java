// Stand-in for the game's Heightmap class: only what the mod calls, with plain real state.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        ;
    }
}
