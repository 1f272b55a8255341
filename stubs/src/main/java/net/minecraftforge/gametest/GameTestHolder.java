// Stand-in for the mod loader's GameTestHolder annotation: only what the mod calls, with plain real state.
package net.minecraftforge.gametest;

public @interface GameTestHolder {
}
