// Stand-in for the game's ArmorStand class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
}
