// Stand-in for the game's CollisionContext interface: only what the mod calls, with plain real state.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
