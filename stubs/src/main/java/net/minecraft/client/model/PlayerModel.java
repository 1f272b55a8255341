// Stand-in for the game's PlayerModel class: only what the mod calls, with plain real state.
package net.minecraft.client.model;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.HumanoidModel<T> {
}
