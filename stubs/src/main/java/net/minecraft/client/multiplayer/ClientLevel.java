// Stand-in for the game's ClientLevel class: the client's copy of a level; entities the client knows are put in by id.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, true, seed);
    }

    // putNonPlayerEntity(id, entity): replaces any entity holding that id
    public void m_104627_(int id, Entity entity) {
        m_104739_(id, Entity.RemovalReason.DISCARDED);
        entity.m_20234_(id);
        addEntity(entity);
    }

    // addPlayer(id, player)
    public void m_104630_(int id, net.minecraft.client.player.AbstractClientPlayer player) {
        m_104627_(id, player);
    }

    // removeEntity(id, reason)
    public void m_104739_(int id, Entity.RemovalReason reason) {
        Entity entity = m_6815_(id);
        if (entity != null) {
            removeEntityNow(entity);
        }
    }

    // entitiesForRendering: every entity the client holds that is not removed
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    // getEntityCount
    public int m_104813_() {
        return allEntities().size();
    }
}
