// Stand-in for the mod loader's LivingAttackEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
