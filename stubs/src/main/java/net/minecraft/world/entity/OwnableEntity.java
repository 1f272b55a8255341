// Stand-in for the game's OwnableEntity interface: an entity with an owner UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID m_21805_(); // getOwnerUUID

    LivingEntity m_269323_(); // getOwner
}
