// Stand-in for the game's AttachFace enum: where a lever/button is attached.
package net.minecraft.world.level.block.state.properties;

/**
 * Lacks the game's StringRepresentable serialized names.
 */
public enum AttachFace {
    FLOOR, WALL, CEILING;
}
