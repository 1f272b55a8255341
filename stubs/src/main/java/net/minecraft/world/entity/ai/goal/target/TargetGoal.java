// Stand-in for the game's TargetGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal.target;

public abstract class TargetGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
