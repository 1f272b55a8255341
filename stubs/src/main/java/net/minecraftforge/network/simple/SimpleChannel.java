// Stand-in for the mod loader's SimpleChannel class: only what the mod calls, with plain real state.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
