// Stand-in for the mod loader's NetworkHooks class: only what the mod calls, with plain real state.
package net.minecraftforge.network;

public class NetworkHooks {
}
