// Stand-in for the game's MenuScreens class: only what the mod calls, with plain real state.
package net.minecraft.client.gui.screens;

public class MenuScreens {
    public interface ScreenConstructor<M extends net.minecraft.world.inventory.AbstractContainerMenu, U extends net.minecraft.client.gui.screens.Screen> {
    }
}
