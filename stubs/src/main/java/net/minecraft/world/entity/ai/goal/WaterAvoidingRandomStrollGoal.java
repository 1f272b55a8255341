// Stand-in for the game's WaterAvoidingRandomStrollGoal class: random stroll that keeps out of water.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends net.minecraft.world.entity.ai.goal.RandomStrollGoal {
    protected final float f_25985_; // probability

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, 0.001F);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed, float probability) {
        super(mob, speed);
        this.f_25985_ = probability;
    }

    @Override
    protected Vec3 m_7037_() {
        // The game mostly searches land positions, using the parent search only with chance
        // f_25985_.
        for (int attempt = 0; attempt < 5; attempt++) {
            Vec3 pos = super.m_7037_();
            if (pos != null && f_25725_.m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274446_(pos)).m_60819_().m_76178_()) {
                return pos;
            }
        }
        return null;
    }
}
