// Stand-in for the mod loader's PlayerInteractEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    public static class EntityInteractSpecific extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }
}
