// Stand-in for the mod loader's EntityAttributeCreationEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event {
}
