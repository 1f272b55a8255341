// Stand-in for the game's RenderShape enum: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public enum RenderShape {
    ;
}
