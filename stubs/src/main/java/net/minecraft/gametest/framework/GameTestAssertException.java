// Stand-in for the game's GameTestAssertException class: a failed game-test assertion.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends java.lang.RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
