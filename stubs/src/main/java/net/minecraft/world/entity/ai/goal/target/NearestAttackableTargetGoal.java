// Stand-in for the game's NearestAttackableTargetGoal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal.target;

public class NearestAttackableTargetGoal<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.world.entity.ai.goal.target.TargetGoal {
}
