// Stand-in for the mod loader's EventPriority enum: only what the mod calls, with plain real state.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    ;
}
