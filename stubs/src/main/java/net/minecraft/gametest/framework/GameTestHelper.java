// Stand-in for the game's GameTestHelper class: only what the mod calls, with plain real state.
package net.minecraft.gametest.framework;

public class GameTestHelper {
}
