// Stand-in for the mod loader's EntityJoinLevelEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent extends net.minecraftforge.event.entity.EntityEvent {
}
