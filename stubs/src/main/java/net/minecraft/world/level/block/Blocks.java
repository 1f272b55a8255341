// Stand-in for the game's Blocks class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public class Blocks {
}
