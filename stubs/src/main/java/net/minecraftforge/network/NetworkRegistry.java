// Stand-in for the mod loader's NetworkRegistry class: only what the mod calls, with plain real state.
package net.minecraftforge.network;

public class NetworkRegistry {
}
