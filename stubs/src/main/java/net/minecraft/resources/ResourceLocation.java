// Stand-in for the game's ResourceLocation class: only what the mod calls, with plain real state.
package net.minecraft.resources;

public class ResourceLocation implements java.lang.Comparable<net.minecraft.resources.ResourceLocation> {
}
