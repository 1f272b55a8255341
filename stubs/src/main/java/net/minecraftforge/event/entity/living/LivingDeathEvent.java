// Stand-in for the mod loader's LivingDeathEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
