// Stand-in for the game's DoubleBlockHalf enum: upper or lower half of a two-block-tall block.
package net.minecraft.world.level.block.state.properties;

/**
 * Lacks the game's StringRepresentable serialized names.
 */
public enum DoubleBlockHalf {
    UPPER, LOWER;
}
