// Stand-in for the game's SoundEvents class: only what the mod calls, with plain real state.
package net.minecraft.sounds;

public class SoundEvents {
}
