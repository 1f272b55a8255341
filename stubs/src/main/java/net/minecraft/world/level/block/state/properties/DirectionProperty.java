// Stand-in for the game's DirectionProperty class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty extends net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> {
}
