// Stand-in for the game's BlockSetType record: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType() {
}
