// Stand-in for the game's GameTest annotation: only what the mod calls, with plain real state.
package net.minecraft.gametest.framework;

public @interface GameTest {
}
