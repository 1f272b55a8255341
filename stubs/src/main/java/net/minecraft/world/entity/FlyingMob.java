// Stand-in for the game's FlyingMob class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public abstract class FlyingMob extends net.minecraft.world.entity.Mob {
}
