// Stand-in for the mod loader's RegisterKeyMappingsEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
}
