// Stand-in for the game's MutableComponent class: only what the mod calls, with plain real state.
package net.minecraft.network.chat;

public class MutableComponent implements net.minecraft.network.chat.Component {
}
