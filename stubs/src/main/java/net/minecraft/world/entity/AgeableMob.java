// Stand-in for the game's AgeableMob class: a mob with an age (negative = baby).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends net.minecraft.world.entity.PathfinderMob {
    protected int f_146733_; // age

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int m_146764_() { // getAge
        return f_146733_;
    }

    /**
     * Only stores the age; the game also syncs the baby flag and runs a hook when the age crosses
     * zero.
     */
    public void m_146762_(int age) { // setAge
        this.f_146733_ = age;
    }

    @Override
    public boolean m_6162_() { // isBaby
        return f_146733_ < 0;
    }

    public void m_6863_(boolean baby) { // setBaby
        m_146762_(baby ? -24000 : 0);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_6084_()) {
            if (f_146733_ < 0) {
                ++f_146733_;
            } else if (f_146733_ > 0) {
                --f_146733_;
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", f_146733_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_146762_(tag.m_128451_("Age"));
    }
}
