// Stand-in for the game's StructureTemplate class: only what the mod calls, with plain real state.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplate {
}
