// Stand-in for the game's LogUtils class: only what the mod calls, with plain real state.
package com.mojang.logging;

public class LogUtils {
}
