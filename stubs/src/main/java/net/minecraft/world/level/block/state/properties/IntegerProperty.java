// Stand-in for the game's IntegerProperty class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends net.minecraft.world.level.block.state.properties.Property<java.lang.Integer> {
}
