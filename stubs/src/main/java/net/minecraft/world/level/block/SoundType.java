// Stand-in for the game's SoundType class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public class SoundType {
}
