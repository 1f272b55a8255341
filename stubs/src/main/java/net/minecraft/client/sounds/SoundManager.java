// Stand-in for the game's SoundManager class: only what the mod calls, with plain real state.
package net.minecraft.client.sounds;

public class SoundManager {
}
