// Stand-in for the game's Player class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    public enum BedSleepingProblem {
        ;
    }
}
