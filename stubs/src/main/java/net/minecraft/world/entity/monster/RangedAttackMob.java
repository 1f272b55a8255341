// Stand-in for the game's RangedAttackMob interface: only what the mod calls, with plain real state.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {
}
