// Stand-in for the mod loader's MinecraftForge class: only what the mod calls, with plain real state.
package net.minecraftforge.common;

public class MinecraftForge {
}
