// Stand-in for the game's GameType enum: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public enum GameType {
    ;
}
