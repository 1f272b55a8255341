// Stand-in for the game's LeapAtTargetGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class LeapAtTargetGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
