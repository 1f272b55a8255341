// Stand-in for the game's ChatFormatting enum: only what the mod calls, with plain real state.
package net.minecraft;

public enum ChatFormatting {
    ;
}
