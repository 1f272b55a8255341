// Stand-in for the mod loader's BuildCreativeModeTabContentsEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event {
}
