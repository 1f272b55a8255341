// Stand-in for the mod loader's DistExecutor class: only what the mod calls, with plain real state.
package net.minecraftforge.fml;

public class DistExecutor {
}
