// Stand-in for the game's Zombie class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.monster;

public class Zombie extends net.minecraft.world.entity.monster.Monster {
}
