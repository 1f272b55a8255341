// Stand-in for the game's MoverType enum: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public enum MoverType {
    ;
}
