// Stand-in for the game's ClipContext class: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public class ClipContext {
    public enum Fluid {
        ;
    }
    public enum Block {
        ;
    }
}
