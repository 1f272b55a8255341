// Stand-in for the game's Model class: only what the mod calls, with plain real state.
package net.minecraft.client.model;

public abstract class Model {
}
