// Stand-in for the game's DoorBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public class DoorBlock extends net.minecraft.world.level.block.Block {
}
