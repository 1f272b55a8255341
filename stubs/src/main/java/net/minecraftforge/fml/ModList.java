// Stand-in for the mod loader's ModList class: only what the mod calls, with plain real state.
package net.minecraftforge.fml;

public class ModList {
}
