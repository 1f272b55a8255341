// Stand-in for the mod loader's LivingChangeTargetEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.living;

public class LivingChangeTargetEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
