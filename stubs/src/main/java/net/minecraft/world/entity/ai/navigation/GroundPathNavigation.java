// Stand-in for the game's GroundPathNavigation class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.navigation;

public class GroundPathNavigation extends net.minecraft.world.entity.ai.navigation.PathNavigation {
}
