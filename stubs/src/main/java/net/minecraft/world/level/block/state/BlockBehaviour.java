// Stand-in for the game's BlockBehaviour class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public static class Properties {
    }
}
