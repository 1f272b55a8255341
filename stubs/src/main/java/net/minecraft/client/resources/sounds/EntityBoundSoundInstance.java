// Stand-in for the game's EntityBoundSoundInstance class: only what the mod calls, with plain real state.
package net.minecraft.client.resources.sounds;

public class EntityBoundSoundInstance {
}
