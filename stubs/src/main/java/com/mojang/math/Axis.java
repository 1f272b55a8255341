// Stand-in for the game's Axis interface: only what the mod calls, with plain real state.
package com.mojang.math;

public interface Axis {
}
