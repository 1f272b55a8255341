// Stand-in for the game's DoorHingeSide enum: the side a door's hinge is on.
package net.minecraft.world.level.block.state.properties;

/**
 * Lacks the game's StringRepresentable serialized names.
 */
public enum DoorHingeSide {
    LEFT, RIGHT;
}
