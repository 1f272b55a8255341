// Stand-in for the game's ServerLevel class: only what the mod calls, with plain real state.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
}
