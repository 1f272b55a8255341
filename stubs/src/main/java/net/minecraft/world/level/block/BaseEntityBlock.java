// Stand-in for the game's BaseEntityBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends net.minecraft.world.level.block.Block implements net.minecraft.world.level.block.EntityBlock {
}
