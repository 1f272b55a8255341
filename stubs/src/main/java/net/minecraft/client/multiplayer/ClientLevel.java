// Stand-in for the game's ClientLevel class: only what the mod calls, with plain real state.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}
