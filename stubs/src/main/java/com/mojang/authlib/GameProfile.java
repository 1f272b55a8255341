// Stand-in for the game's GameProfile interface: only what the mod calls, with plain real state.
package com.mojang.authlib;

public interface GameProfile {
}
