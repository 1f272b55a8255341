// Stand-in for the game's MeleeAttackGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
