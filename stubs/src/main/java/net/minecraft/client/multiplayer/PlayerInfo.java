// Stand-in for the game's PlayerInfo class: only what the mod calls, with plain real state.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
}
