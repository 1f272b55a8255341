// Stand-in for the game's LookAtPlayerGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class LookAtPlayerGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
