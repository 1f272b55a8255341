// Stand-in for the mod loader's Cancelable annotation: only what the mod calls, with plain real state.
package net.minecraftforge.eventbus.api;

public @interface Cancelable {
}
