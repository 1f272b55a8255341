// Stand-in for the game's TamableAnimal class: an animal with a tamed flag, owner UUID and sitting order.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.OwnableEntity {
    private boolean tame;
    private UUID ownerUUID;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() { // isTame
        return tame;
    }

    public void m_7105_(boolean tame) { // setTame
        this.tame = tame;
    }

    /**
     * Taming here only sets the tamed flag and the owner UUID; the game's version also fires the
     * tame-animal advancement trigger when the player is a server player.
     */
    public void m_21828_(Player player) { // tame
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    @Override
    public UUID m_21805_() { // getOwnerUUID
        return ownerUUID;
    }

    public void m_21816_(UUID owner) { // setOwnerUUID
        this.ownerUUID = owner;
    }

    @Override
    public LivingEntity m_269323_() { // getOwner
        if (ownerUUID == null) {
            return null;
        }
        Player player = m_9236_().m_46003_(ownerUUID);
        return player;
    }

    public boolean m_21830_(LivingEntity entity) { // isOwnedBy
        return entity == m_269323_();
    }

    public boolean m_21827_() { // isOrderedToSit
        return orderedToSit;
    }

    public void m_21839_(boolean sit) { // setOrderedToSit
        this.orderedToSit = sit;
    }

    public boolean m_21825_() { // isInSittingPose
        return inSittingPose;
    }

    public void m_21837_(boolean sitting) { // setInSittingPose
        this.inSittingPose = sitting;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            m_21816_(tag.m_128342_("Owner"));
            m_7105_(true);
        }
        this.orderedToSit = tag.m_128471_("Sitting");
        m_21837_(orderedToSit);
    }
}
