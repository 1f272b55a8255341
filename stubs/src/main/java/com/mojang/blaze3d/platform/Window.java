// Stand-in for the game's Window class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.platform;

public class Window {
}
