// Stand-in for the game's SoundSource enum: only what the mod calls, with plain real state.
package net.minecraft.sounds;

public enum SoundSource {
    ;
}
