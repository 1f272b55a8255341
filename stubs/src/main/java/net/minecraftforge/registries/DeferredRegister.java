// Stand-in for the mod loader's DeferredRegister class: only what the mod calls, with plain real state.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
