// Stand-in for the game's PathNavigation class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
}
