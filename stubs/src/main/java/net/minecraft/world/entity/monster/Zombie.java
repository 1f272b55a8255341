// Stand-in for the game's Zombie class: the vanilla zombie (targets players, melee, burns in daylight when sun-sensitive).
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends net.minecraft.world.entity.monster.Monster {
    private boolean canBreakDoors;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() { // createAttributes
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.23F)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22266_(Attributes.f_22287_);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        // Only players are hunted here; the game's Zombie also targets villagers, iron golems and
        // baby turtles.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public boolean m_34330_() { // canBreakDoors
        return canBreakDoors;
    }

    /**
     * Only the flag is stored here; the game's Zombie also adds or removes its door-breaking goal
     * when this is set.
     */
    public void m_34336_(boolean canBreakDoors) { // setCanBreakDoors
        this.canBreakDoors = canBreakDoors;
    }

    protected boolean m_7593_() { // convertsInWater
        return true;
    }

    protected boolean m_5884_() { // isSunSensitive
        return true;
    }

    @Override
    public void m_8107_() { // aiStep
        // A worn helmet stops the burn here and takes no wear; the game's Zombie damages the
        // helmet instead.
        if (m_6084_() && m_5884_() && !m_9236_().f_46443_ && m_9236_().m_46461_() && !m_6162_() && !m_20069_()
                && m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_41619_()
                && m_9236_().m_45527_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_()))) {
            m_20254_(8);
        }
        super.m_8107_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CanBreakDoors", canBreakDoors);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_34336_(tag.m_128471_("CanBreakDoors"));
    }
}
