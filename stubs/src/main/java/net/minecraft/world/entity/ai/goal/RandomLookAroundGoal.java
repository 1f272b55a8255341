// Stand-in for the game's RandomLookAroundGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
