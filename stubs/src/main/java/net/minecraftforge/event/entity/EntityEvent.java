// Stand-in for the mod loader's EntityEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity;

public class EntityEvent extends net.minecraftforge.eventbus.api.Event {
}
