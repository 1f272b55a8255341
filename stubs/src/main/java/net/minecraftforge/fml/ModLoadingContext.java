// Stand-in for the mod loader's ModLoadingContext class: only what the mod calls, with plain real state.
package net.minecraftforge.fml;

public class ModLoadingContext {
}
