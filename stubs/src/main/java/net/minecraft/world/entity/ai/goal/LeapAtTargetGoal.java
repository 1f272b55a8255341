// Stand-in for the game's LeapAtTargetGoal class: from the ground, leaps at a target 2..4 blocks away.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LeapAtTargetGoal extends net.minecraft.world.entity.ai.goal.Goal {
    private final Mob mob;
    private LivingEntity target;
    private final float yd;

    public LeapAtTargetGoal(Mob mob, float yd) {
        this.mob = mob;
        this.yd = yd;
        m_7021_(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_20160_()) {
            return false;
        }
        this.target = mob.m_5448_();
        if (target == null) {
            return false;
        }
        double d = mob.m_20280_(target);
        if (d < 4.0D || d > 16.0D || !mob.m_20096_()) {
            return false;
        }
        return mob.m_217043_().m_188503_(m_186073_(5)) == 0;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_20096_();
    }

    @Override
    public void m_8056_() {
        Vec3 motion = mob.m_20184_();
        Vec3 toward = new Vec3(target.m_20185_() - mob.m_20185_(), 0.0D, target.m_20189_() - mob.m_20189_());
        if (toward.m_82556_() > 1.0E-7D) {
            toward = toward.m_82541_().m_82490_(0.4D).m_82549_(motion.m_82490_(0.2D));
        }
        mob.m_20334_(toward.f_82479_, yd, toward.f_82481_);
    }
}
