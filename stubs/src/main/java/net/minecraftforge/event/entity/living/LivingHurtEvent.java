// Stand-in for the mod loader's LivingHurtEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
