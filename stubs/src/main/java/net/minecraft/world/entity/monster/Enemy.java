// Stand-in for the game's Enemy interface: marks hostile entities.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
