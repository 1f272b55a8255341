// Stand-in for the mod loader's ForgeEventFactory class: only what the mod calls, with plain real state.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
