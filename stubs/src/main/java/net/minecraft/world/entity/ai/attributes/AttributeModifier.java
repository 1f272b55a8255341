// Stand-in for the game's AttributeModifier class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public enum Operation {
        ;
    }
}
