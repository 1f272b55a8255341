// Stand-in for the game's CompoundTag class: only what the mod calls, with plain real state.
package net.minecraft.nbt;

public class CompoundTag implements net.minecraft.nbt.Tag {
}
