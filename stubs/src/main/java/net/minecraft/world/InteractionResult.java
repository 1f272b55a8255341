// Stand-in for the game's InteractionResult enum: only what the mod calls, with plain real state.
package net.minecraft.world;

public enum InteractionResult {
    ;
}
