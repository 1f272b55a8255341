// Stand-in for the game's MobEffect class: only what the mod calls, with plain real state.
package net.minecraft.world.effect;

public class MobEffect {
}
