// Stand-in for the game's CollisionContext interface: who asks for a shape (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    boolean m_6226_();   // isDescending

    static CollisionContext m_82749_() { return EntityCollisionContext.EMPTY; }                  // empty
    static CollisionContext m_82750_(Entity entity) { return new EntityCollisionContext(entity); }   // of(entity)
}
