// Stand-in for the game's Button class: only what the mod calls, with plain real state.
package net.minecraft.client.gui.components;

public class Button extends net.minecraft.client.gui.components.AbstractWidget {
    public interface OnPress {
    }
}
