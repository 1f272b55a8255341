// Stand-in for the game's MinecraftServer class: only what the mod calls, with plain real state.
package net.minecraft.server;

public class MinecraftServer {
}
