// Stand-in for the game's Component interface: only what the mod calls, with plain real state.
package net.minecraft.network.chat;

public interface Component {
    public static class Serializer {
    }
}
