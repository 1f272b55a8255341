// Stand-in for the mod loader's ServerStoppedEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.server;

public class ServerStoppedEvent extends net.minecraftforge.eventbus.api.Event {
}
