// Stand-in for the mod loader's RegistryObject class: only what the mod calls, with plain real state.
package net.minecraftforge.registries;

public class RegistryObject<T> implements java.util.function.Supplier<T> {
}
