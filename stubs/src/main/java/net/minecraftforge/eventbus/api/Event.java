// Stand-in for the mod loader's Event class: only what the mod calls, with plain real state.
package net.minecraftforge.eventbus.api;

public class Event {
}
