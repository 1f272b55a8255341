// Stand-in for the game's EntityAccess interface: what the level's entity storage knows of an entity (Entity implements it).
package net.minecraft.world.level.entity;

/**
 * Empty here, while the game's interface declares the storage callbacks that entities implement.
 */
public interface EntityAccess {
}
