// Stand-in for the game's Enemy interface: only what the mod calls, with plain real state.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
