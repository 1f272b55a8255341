// Stand-in for the game's MobEffects class: only what the mod calls, with plain real state.
package net.minecraft.world.effect;

public class MobEffects {
}
