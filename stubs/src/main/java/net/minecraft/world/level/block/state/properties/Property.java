// Stand-in for the game's Property class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends java.lang.Comparable<T>> {
}
