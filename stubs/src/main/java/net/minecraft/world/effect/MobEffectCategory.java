// Stand-in for the game's MobEffectCategory enum: only what the mod calls, with plain real state.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    ;
}
