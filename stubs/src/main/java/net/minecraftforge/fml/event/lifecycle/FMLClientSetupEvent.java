// Stand-in for the mod loader's FMLClientSetupEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
}
