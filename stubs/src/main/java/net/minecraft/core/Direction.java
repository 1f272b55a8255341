// Stand-in for the game's Direction enum: only what the mod calls, with plain real state.
package net.minecraft.core;

public enum Direction {
    ;
    public enum Plane implements java.lang.Iterable<net.minecraft.core.Direction> {
        ;
    }
    public enum Axis {
        ;
    }
}
