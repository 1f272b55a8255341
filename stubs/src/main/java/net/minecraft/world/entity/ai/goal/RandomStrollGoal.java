// Stand-in for the game's RandomStrollGoal class: when idle, now and then walks to a random nearby position.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends net.minecraft.world.entity.ai.goal.Goal {
    protected final PathfinderMob f_25725_; // mob
    protected double f_25726_; // wantedX
    protected double f_25727_; // wantedY
    protected double f_25728_; // wantedZ
    protected final double f_25729_; // speedModifier
    protected int f_25730_; // interval
    protected boolean f_25731_; // forceTrigger
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this(mob, speed, interval, true);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval, boolean checkNoActionTime) {
        this.f_25725_ = mob;
        this.f_25729_ = speed;
        this.f_25730_ = interval;
        this.checkNoActionTime = checkNoActionTime;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_20160_()) {
            return false;
        }
        if (!f_25731_) {
            if (checkNoActionTime && f_25725_.m_21216_() >= 100) {
                return false;
            }
            if (f_25725_.m_217043_().m_188503_(m_186073_(f_25730_)) != 0) {
                return false;
            }
        }
        Vec3 pos = m_7037_();
        if (pos == null) {
            return false;
        }
        this.f_25726_ = pos.f_82479_;
        this.f_25727_ = pos.f_82480_;
        this.f_25728_ = pos.f_82481_;
        this.f_25731_ = false;
        return true;
    }

    /** A random spot up to 10 blocks away horizontally, dropped onto the first solid block below (within 7). */
    protected Vec3 m_7037_() { // getPosition
        // The game delegates to a random-position helper that scores candidates by the mob's
        // walk-target value and rejects restricted or high-cost spots. This search does neither.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = f_25725_.m_217043_().m_188503_(21) - 10;
            int dz = f_25725_.m_217043_().m_188503_(21) - 10;
            BlockPos pos = BlockPos.m_274561_(f_25725_.m_20185_() + dx, f_25725_.m_20186_() + 1, f_25725_.m_20189_() + dz);
            for (int down = 0; down < 8; down++) {
                BlockPos below = pos.m_7495_();
                if (f_25725_.m_9236_().m_8055_(below).m_280555_() && f_25725_.m_9236_().m_8055_(pos).m_60795_()) {
                    return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
                }
                pos = below;
            }
        }
        return null;
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_();
    }

    @Override
    public void m_8056_() {
        f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
        super.m_8041_();
    }

    public void m_25751_() { // trigger
        this.f_25731_ = true;
    }

    public void m_25746_(int interval) { // setInterval
        this.f_25730_ = interval;
    }
}
