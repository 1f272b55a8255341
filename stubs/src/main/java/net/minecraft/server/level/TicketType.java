// Stand-in for the game's TicketType class: only what the mod calls, with plain real state.
package net.minecraft.server.level;

public class TicketType<T> {
}
