// Stand-in for the game's BlockStateProperties class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
