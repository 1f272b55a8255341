// Stand-in for the mod loader's NetworkEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
    }
}
