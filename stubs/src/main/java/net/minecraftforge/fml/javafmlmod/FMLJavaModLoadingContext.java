// Stand-in for the mod loader's FMLJavaModLoadingContext class: only what the mod calls, with plain real state.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
