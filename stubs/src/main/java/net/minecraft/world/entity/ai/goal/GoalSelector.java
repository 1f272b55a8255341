// Stand-in for the game's GoalSelector class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class GoalSelector {
}
