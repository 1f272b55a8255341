// Stand-in for the game's HumanoidModel class: only what the mod calls, with plain real state.
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.EntityModel<T> {
}
