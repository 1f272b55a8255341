// Stand-in for the game's InteractionHand enum: only what the mod calls, with plain real state.
package net.minecraft.world;

public enum InteractionHand {
    ;
}
