// Stand-in for the game's DefaultPlayerSkin class: only what the mod calls, with plain real state.
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
