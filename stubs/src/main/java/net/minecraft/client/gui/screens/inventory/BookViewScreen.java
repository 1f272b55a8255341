// Stand-in for the game's BookViewScreen class: only what the mod calls, with plain real state.
package net.minecraft.client.gui.screens.inventory;

public class BookViewScreen extends net.minecraft.client.gui.screens.Screen {
    public static class WrittenBookAccess {
    }
}
