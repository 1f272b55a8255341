// Stand-in for the game's Screen class: only what the mod calls, with plain real state.
package net.minecraft.client.gui.screens;

public class Screen {
}
