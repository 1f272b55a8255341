// Stand-in for the game's NearestAttackableTargetGoal class: now and then picks the nearest attackable, visible entity of a class (optionally filtered) as the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.world.entity.ai.goal.target.TargetGoal {
    protected final Class<T> f_26048_; // targetType
    protected final int f_26049_; // randomInterval
    protected LivingEntity f_26050_; // target
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) {
        this(mob, type, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) {
        this(mob, type, 10, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, boolean mustReach) {
        this(mob, type, 10, mustSee, mustReach, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.f_26048_ = type;
        this.f_26049_ = m_186073_(randomInterval);
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) {
            return false;
        }
        m_26073_();
        return f_26050_ != null;
    }

    protected AABB m_7255_(double range) { // getTargetSearchArea
        return f_26135_.m_20191_().m_82377_(range, 4.0D, range);
    }

    protected void m_26073_() { // findTarget
        List<T> candidates = f_26135_.m_9236_().m_6443_(f_26048_, m_7255_(m_7623_()), e -> true);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (T candidate : candidates) {
            // Sight is always checked here, even when mustSee is false; in Minecraft this goal
            // skips the line-of-sight test for goals built without mustSee.
            if (!canTarget(candidate, true, selector)) {
                continue;
            }
            double d = f_26135_.m_20280_(candidate);
            if (d < bestDist) {
                best = candidate;
                bestDist = d;
            }
        }
        this.f_26050_ = best;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
        super.m_8056_();
    }

    public void m_26070_(LivingEntity target) { // setTarget
        this.f_26050_ = target;
    }
}
