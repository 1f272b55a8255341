// Stand-in for the mod loader's VanillaGuiOverlay enum: only what the mod calls, with plain real state.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    ;
}
