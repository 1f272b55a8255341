// Stand-in for the game's InputConstants class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        ;
    }
    public static class Key {
    }
}
