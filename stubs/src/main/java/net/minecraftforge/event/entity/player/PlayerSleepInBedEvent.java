// Stand-in for the mod loader's PlayerSleepInBedEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity.player;

public class PlayerSleepInBedEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
