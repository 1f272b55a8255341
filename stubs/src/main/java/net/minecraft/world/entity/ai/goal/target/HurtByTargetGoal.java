// Stand-in for the game's HurtByTargetGoal class: targets whoever last hurt the mob (optionally alerting nearby mobs of the same class).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends net.minecraft.world.entity.ai.goal.target.TargetGoal {
    private boolean alertSameType;
    private int timestamp;
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int stamp = f_26135_.m_21213_();
        LivingEntity attacker = f_26135_.m_21188_();
        if (stamp == timestamp || attacker == null) {
            return false;
        }
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) {
                return false;
            }
        }
        // The game also refuses player attackers while the universal-anger game rule is on.
        return attacker != f_26135_ && attacker.m_142066_() && f_26135_.m_6779_(attacker);
    }

    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) { // setAlertOthers
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        this.f_26137_ = f_26135_.m_5448_();
        this.timestamp = f_26135_.m_21213_();
        this.f_26138_ = 300;
        if (alertSameType) {
            m_26047_();
        }
        super.m_8056_();
    }

    protected void m_26047_() { // alertOthers
        double range = m_7623_();
        AABB area = new AABB(f_26135_.m_20185_(), f_26135_.m_20186_(), f_26135_.m_20189_(), f_26135_.m_20185_() + 1.0D, f_26135_.m_20186_() + 1.0D, f_26135_.m_20189_() + 1.0D).m_82377_(range, 10.0D, range);
        List<? extends Mob> others = f_26135_.m_9236_().m_6443_(f_26135_.getClass(), area, e -> true);
        for (Mob other : others) {
            // Unlike the game, this skips neither spectators, mobs allied to the attacker, nor
            // tamed mobs with a different owner.
            if (other == f_26135_ || other.m_5448_() != null || f_26135_.m_21188_() == null) {
                continue;
            }
            boolean ignored = false;
            if (toIgnoreAlert != null) {
                for (Class<?> type : toIgnoreAlert) {
                    if (type == other.getClass()) {
                        ignored = true;
                    }
                }
            }
            if (!ignored) {
                m_5766_(other, f_26135_.m_21188_());
            }
        }
    }

    protected void m_5766_(Mob mob, LivingEntity target) { // alertOther
        mob.m_6710_(target);
    }
}
