// Stand-in for the game's FloatGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class FloatGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
