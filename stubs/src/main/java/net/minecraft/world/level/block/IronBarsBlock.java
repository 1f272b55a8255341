// Stand-in for the game's IronBarsBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public class IronBarsBlock extends net.minecraft.world.level.block.Block {
}
