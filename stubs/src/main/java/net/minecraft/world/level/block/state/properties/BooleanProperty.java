// Stand-in for the game's BooleanProperty class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends net.minecraft.world.level.block.state.properties.Property<java.lang.Boolean> {
}
