// Stand-in for the game's EditBox class: only what the mod calls, with plain real state.
package net.minecraft.client.gui.components;

public class EditBox extends net.minecraft.client.gui.components.AbstractWidget {
}
