// Stand-in for the game's DamageTypes class: only what the mod calls, with plain real state.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
