// Stand-in for the game's HurtByTargetGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal.target;

public class HurtByTargetGoal extends net.minecraft.world.entity.ai.goal.target.TargetGoal {
}
