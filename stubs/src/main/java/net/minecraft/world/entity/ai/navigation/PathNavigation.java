// Stand-in for the game's PathNavigation class: no path-finding; moves the mob straight toward its target position or entity each tick until it is close, stopped or stuck.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    protected double f_26497_; // speedModifier
    private Vec3 targetPos;
    private Entity targetEntity;
    private boolean canFloat;
    private int stuckCheckTick;
    private Vec3 stuckCheckPos = Vec3.f_82478_;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
        this.targetPos = new Vec3(x, y, z);
        this.targetEntity = null;
        this.f_26497_ = speed;
        resetStuck();
        // This always returns true, whereas Minecraft returns false when no path to the point can
        // be built.
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) { // moveTo(entity)
        if (entity == null || entity.m_213877_()) {
            return false;
        }
        this.targetEntity = entity;
        this.targetPos = entity.m_20182_();
        this.f_26497_ = speed;
        resetStuck();
        return true;
    }

    private void resetStuck() {
        this.stuckCheckTick = 0;
        this.stuckCheckPos = f_26494_.m_20182_();
    }

    public void m_26517_(double speed) { // setSpeedModifier
        this.f_26497_ = speed;
    }

    public boolean m_26571_() { // isDone
        return targetPos == null;
    }

    public boolean m_26572_() { // isInProgress
        return !m_26571_();
    }

    public void m_26573_() { // stop
        this.targetPos = null;
        this.targetEntity = null;
    }

    public BlockPos m_26567_() { // getTargetPos
        return targetPos == null ? null : BlockPos.m_274446_(targetPos);
    }

    public void m_7008_(boolean canFloat) { // setCanFloat
        this.canFloat = canFloat;
    }

    public boolean m_26576_() { // canFloat
        return canFloat;
    }

    protected double reachDistance() {
        float width = f_26494_.m_20205_();
        return width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
    }

    public void m_7638_() { // tick
        if (targetPos == null) {
            return;
        }
        if (targetEntity != null) {
            if (targetEntity.m_213877_() || targetEntity.m_9236_() != f_26494_.m_9236_()) {
                m_26573_();
                return;
            }
            targetPos = targetEntity.m_20182_();
        }
        double dx = targetPos.f_82479_ - f_26494_.m_20185_();
        double dz = targetPos.f_82481_ - f_26494_.m_20189_();
        double dy = targetPos.f_82480_ - f_26494_.m_20186_();
        double reach = reachDistance();
        if (dx * dx + dz * dz < reach * reach && Math.abs(dy) < 1.0D) {
            m_26573_();
            return;
        }
        if (++stuckCheckTick >= 100) {
            if (f_26494_.m_20182_().m_82557_(stuckCheckPos) < 2.25D) {
                m_26573_();
                return;
            }
            resetStuck();
        }
        // The mob is steered straight at the goal with no route around blocks, unlike Minecraft,
        // which follows a computed path node by node.
        f_26494_.m_21566_().m_6849_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, f_26497_);
    }
}
