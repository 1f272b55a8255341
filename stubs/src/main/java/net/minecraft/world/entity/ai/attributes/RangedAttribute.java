// Stand-in for the game's RangedAttribute class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends net.minecraft.world.entity.ai.attributes.Attribute {
}
