// Stand-in for the mod loader's OnlyIn annotation: only what the mod calls, with plain real state.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
}
