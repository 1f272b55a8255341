// Stand-in for the game's AttributeSupplier class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public static class Builder {
    }
}
