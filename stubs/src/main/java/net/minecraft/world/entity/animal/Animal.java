// Stand-in for the game's Animal class: an ageable creature with a love timer.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /**
     * Nothing here counts inLove down, unlike Minecraft, where it drops each tick.
     */
    public boolean m_27593_() { // isInLove
        return inLove > 0;
    }

    public void m_27601_(int ticks) { // setInLoveTime
        this.inLove = ticks;
    }
}
