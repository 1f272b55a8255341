// Stand-in for the game's DoubleBlockHalf enum: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    ;
}
