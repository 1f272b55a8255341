// Stand-in for the game's UseAnim enum: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public enum UseAnim {
    ;
}
