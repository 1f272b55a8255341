// Stand-in for the mod loader's MovementInputUpdateEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
