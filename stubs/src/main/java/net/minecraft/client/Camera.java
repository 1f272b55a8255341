// Stand-in for the game's Camera class: only what the mod calls, with plain real state.
package net.minecraft.client;

public class Camera {
}
