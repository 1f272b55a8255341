// Stand-in for the game's PartDefinition class: only what the mod calls, with plain real state.
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
