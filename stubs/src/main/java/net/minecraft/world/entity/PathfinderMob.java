// Stand-in for the game's PathfinderMob class: a mob that walks to targets (navigation from Mob).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends net.minecraft.world.entity.Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public float m_21692_(BlockPos pos) { // getWalkTargetValue
        return 0.0F;
    }

    public boolean m_21691_() { // isPathFinding
        return !m_21573_().m_26571_();
    }
}
