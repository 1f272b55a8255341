// Stand-in for the game's Entity class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public abstract class Entity implements net.minecraft.world.level.entity.EntityAccess {
    public enum RemovalReason {
        ;
    }
}
