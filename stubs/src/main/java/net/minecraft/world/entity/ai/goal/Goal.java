// Stand-in for the game's Goal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public enum Flag {
        ;
    }
}
