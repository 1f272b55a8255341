// Stand-in for the game's TargetGoal class: keeps the mob's target while it stays attackable, in follow range and (if required) seen.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends net.minecraft.world.entity.ai.goal.Goal {
    protected final Mob f_26135_; // mob
    protected final boolean f_26136_; // mustSee
    private final boolean mustReach;
    private int unseenTicks;
    protected LivingEntity f_26137_; // targetMob
    protected int f_26138_ = 60; // unseenMemoryTicks

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) {
            target = f_26137_;
        }
        // Unlike Minecraft, a target on the mob's own team is not dropped here.
        if (target == null || !f_26135_.m_6779_(target) || !target.m_6084_()) {
            return false;
        }
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) {
            return false;
        }
        if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) {
            return false;
        }
        if (f_26136_) {
            if (f_26135_.m_21574_().m_148306_(target)) {
                this.unseenTicks = 0;
            } else if (++unseenTicks > m_186073_(f_26138_)) {
                return false;
            }
        }
        f_26135_.m_6710_(target);
        return true;
    }

    protected double m_7623_() { // getFollowDistance
        return f_26135_.m_21133_(Attributes.f_22277_);
    }

    @Override
    public void m_8056_() {
        this.unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        this.f_26137_ = null;
    }

    /** Target test: another living, attackable entity within follow range (and seen unless ignored). */
    protected boolean canTarget(LivingEntity candidate, boolean checkSight, java.util.function.Predicate<LivingEntity> selector) {
        if (candidate == null || candidate == f_26135_ || !candidate.m_142066_()) {
            return false;
        }
        if (candidate instanceof Player player && (player.m_5833_() || player.m_7500_())) {
            return false;
        }
        if (selector != null && !selector.test(candidate)) {
            return false;
        }
        double range = m_7623_();
        if (f_26135_.m_20280_(candidate) > range * range) {
            return false;
        }
        if (!f_26135_.m_6779_(candidate)) {
            return false;
        }
        // This stub never checks the mob's home restriction and ignores mustReach. In Minecraft, a
        // candidate outside that restriction is rejected, and with mustReach set the candidate
        // also needs a reachable path.
        return !checkSight || f_26135_.m_21574_().m_148306_(candidate);
    }

    public TargetGoal m_26146_(int ticks) { // setUnseenMemoryTicks
        this.f_26138_ = ticks;
        return this;
    }
}
