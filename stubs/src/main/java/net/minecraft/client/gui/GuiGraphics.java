// Stand-in for the game's GuiGraphics class: only what the mod calls, with plain real state.
package net.minecraft.client.gui;

public class GuiGraphics {
}
