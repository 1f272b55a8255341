// Stand-in for the mod loader's LivingEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.event.entity.EntityEvent {
    public static class LivingTickEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    }
}
