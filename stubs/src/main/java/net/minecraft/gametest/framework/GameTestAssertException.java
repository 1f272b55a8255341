// Stand-in for the game's GameTestAssertException class: only what the mod calls, with plain real state.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends java.lang.RuntimeException {
}
