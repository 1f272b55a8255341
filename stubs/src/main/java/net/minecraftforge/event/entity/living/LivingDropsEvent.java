// Stand-in for the mod loader's LivingDropsEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.living;

public class LivingDropsEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
