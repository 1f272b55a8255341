// Stand-in for the mod loader's ServerChatEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event;

public class ServerChatEvent extends net.minecraftforge.eventbus.api.Event {
}
