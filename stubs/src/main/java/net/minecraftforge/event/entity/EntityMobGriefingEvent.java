// Stand-in for the mod loader's EntityMobGriefingEvent: asks whether an entity may change blocks (result ALLOW/DENY/DEFAULT).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

@net.minecraftforge.eventbus.api.Event.HasResult
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
