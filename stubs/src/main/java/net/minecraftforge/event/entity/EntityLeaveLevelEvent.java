// Stand-in for the mod loader's EntityLeaveLevelEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity;

public class EntityLeaveLevelEvent extends net.minecraftforge.event.entity.EntityEvent {
}
