// Stand-in for the game's WaterAvoidingRandomStrollGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class WaterAvoidingRandomStrollGoal extends net.minecraft.world.entity.ai.goal.RandomStrollGoal {
}
