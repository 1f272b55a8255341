// Stand-in for the game's EntityCollisionContext class: the collision context of one entity (or none).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;

    public EntityCollisionContext(Entity entity) {
        this.entity = entity;
    }

    public Entity m_193113_() { return entity; }   // getEntity
    /**
     * Read live here; the game fixes it at construction.
     */
    @Override public boolean m_6226_() { return entity != null && entity.m_6144_(); }   // isDescending: the entity holds sneak
}
