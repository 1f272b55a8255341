// Stand-in for the game's MobEffectInstance class: only what the mod calls, with plain real state.
package net.minecraft.world.effect;

public class MobEffectInstance implements java.lang.Comparable<net.minecraft.world.effect.MobEffectInstance> {
}
