// Stand-in for the game's EntityDataSerializers class: only what the mod calls, with plain real state.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
