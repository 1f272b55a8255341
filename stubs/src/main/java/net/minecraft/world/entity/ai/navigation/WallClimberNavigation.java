// Stand-in for the game's WallClimberNavigation class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.navigation;

public class WallClimberNavigation extends net.minecraft.world.entity.ai.navigation.GroundPathNavigation {
}
