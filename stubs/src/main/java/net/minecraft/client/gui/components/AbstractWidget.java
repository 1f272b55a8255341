// Stand-in for the game's AbstractWidget class: only what the mod calls, with plain real state.
package net.minecraft.client.gui.components;

public class AbstractWidget {
}
