// Stand-in for the mod loader's IEventBus interface: only what the mod calls, with plain real state.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
}
