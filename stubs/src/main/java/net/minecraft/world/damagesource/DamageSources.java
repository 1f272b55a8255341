// Stand-in for the game's DamageSources class: only what the mod calls, with plain real state.
package net.minecraft.world.damagesource;

public class DamageSources {
}
