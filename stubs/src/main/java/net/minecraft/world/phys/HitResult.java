// Stand-in for the game's HitResult class: only what the mod calls, with plain real state.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        ;
    }
}
