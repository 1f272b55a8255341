// Stand-in for the game's StateDefinition class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state;

public class StateDefinition<O,S> {
    public static class Builder<O,S> {
    }
}
