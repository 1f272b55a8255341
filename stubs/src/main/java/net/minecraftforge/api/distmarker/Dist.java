// Stand-in for the mod loader's Dist enum: only what the mod calls, with plain real state.
package net.minecraftforge.api.distmarker;

public enum Dist {
    ;
}
