// Stand-in for the game's SoundEvent class: only what the mod calls, with plain real state.
package net.minecraft.sounds;

public class SoundEvent {
}
