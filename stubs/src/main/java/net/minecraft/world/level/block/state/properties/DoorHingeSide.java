// Stand-in for the game's DoorHingeSide enum: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    ;
}
