// Stand-in for the game's Creeper class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.monster;

public class Creeper extends net.minecraft.world.entity.monster.Monster {
}
