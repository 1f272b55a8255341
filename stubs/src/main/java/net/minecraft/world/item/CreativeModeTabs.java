// Stand-in for the game's CreativeModeTabs class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class CreativeModeTabs {
}
