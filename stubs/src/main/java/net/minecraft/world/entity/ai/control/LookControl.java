// Stand-in for the game's LookControl class: turns the mob's head (and pitch) toward a look target, else back to the body.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl implements Control {
    protected final Mob f_24937_; // mob
    protected float f_24938_; // yMaxRotSpeed
    protected float f_24939_; // xMaxRotAngle
    protected int f_186068_; // lookAtCooldown
    protected double f_24941_; // wantedX
    protected double f_24942_; // wantedY
    protected double f_24943_; // wantedZ

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24964_(Vec3 pos) { // setLookAt
        m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_148051_(Entity entity) { // setLookAt
        // Both turn speeds come from m_8085_ here. The game's entity overload uses the same two
        // speeds as m_24946_, so its yaw turn rate can differ from this stub's.
        m_24960_(entity, f_24937_.m_8085_(), f_24937_.m_8085_());
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) { // setLookAt
        double eyeY = entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
        m_24950_(entity.m_20185_(), eyeY, entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24946_(double x, double y, double z) { // setLookAt
        m_24950_(x, y, z, f_24937_.m_8080_(), f_24937_.m_8085_());
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) { // setLookAt
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMaxRotSpeed;
        this.f_24939_ = xMaxRotAngle;
        this.f_186068_ = 2;
    }

    public boolean m_186069_() { // isLookingAtTarget
        return f_186068_ > 0;
    }

    public double m_24969_() { // getWantedX
        return f_24941_;
    }

    public double m_24970_() { // getWantedY
        return f_24942_;
    }

    public double m_24971_() { // getWantedZ
        return f_24943_;
    }

    protected float m_24956_(float from, float to, float maxDelta) { // rotateTowards
        float diff = Mth.m_14177_(to - from);
        diff = Math.max(-maxDelta, Math.min(maxDelta, diff));
        return from + diff;
    }

    /**
     * The game first resets the pitch to zero on every tick, so its pitch drops back when no look
     * target is set. This stub keeps the last pitch.
     */
    public void m_8128_() { // tick
        if (f_186068_ > 0) {
            --f_186068_;
            double dx = f_24941_ - f_24937_.m_20185_();
            double dy = f_24942_ - f_24937_.m_20188_();
            double dz = f_24943_ - f_24937_.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dx) > 1.0E-5D || Math.abs(dz) > 1.0E-5D) {
                float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
                f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, yaw, f_24938_);
            }
            if (Math.abs(dy) > 1.0E-5D || horizontal > 1.0E-5D) {
                float pitch = (float) (-(Mth.m_14136_(dy, horizontal) * (180F / Math.PI)));
                f_24937_.m_146926_(m_24956_(f_24937_.m_146909_(), pitch, f_24939_));
            }
        } else {
            f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, f_24937_.f_20883_, 10.0F);
        }
        // the head is held within reach of the body only while the mob walks a path
        float offset = f_24937_.m_21573_().m_26571_() ? 0.0F : Mth.m_14177_(f_24937_.f_20885_ - f_24937_.f_20883_);
        float max = f_24937_.m_8132_();
        if (offset < -max) {
            f_24937_.f_20885_ = f_24937_.f_20883_ - max;
        } else if (offset > max) {
            f_24937_.f_20885_ = f_24937_.f_20883_ + max;
        }
    }
}
