// Stand-in for the game's DamageTypeTags class: only what the mod calls, with plain real state.
package net.minecraft.tags;

public class DamageTypeTags {
}
