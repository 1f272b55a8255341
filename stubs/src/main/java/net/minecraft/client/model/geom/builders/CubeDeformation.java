// Stand-in for the game's CubeDeformation class: only what the mod calls, with plain real state.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
}
