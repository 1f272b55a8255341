// Stand-in for the game's ModelPart class: only what the mod calls, with plain real state.
package net.minecraft.client.model.geom;

public class ModelPart {
}
