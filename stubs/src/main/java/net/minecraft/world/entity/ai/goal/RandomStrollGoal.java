// Stand-in for the game's RandomStrollGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class RandomStrollGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
