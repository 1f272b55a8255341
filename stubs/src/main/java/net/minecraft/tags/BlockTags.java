// Stand-in for the game's BlockTags class: only what the mod calls, with plain real state.
package net.minecraft.tags;

public class BlockTags {
}
