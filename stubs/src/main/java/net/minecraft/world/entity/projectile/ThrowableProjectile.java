// Stand-in for the game's ThrowableProjectile class: each tick finds the first block (level clip) or hittable entity along its motion and hits it, then moves by its motion with drag and gravity 0.03.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends net.minecraft.world.entity.projectile.Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    @Override
    protected void m_8097_() {
    }

    protected float m_7139_() { // getGravity
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = hitOnMoveVector();
        // The game first handles portal and end gateway blocks and fires the loader's cancellable
        // impact event; this stub does neither.
        if (hit.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hit);
        }
        // The game does not stop here when removed; this stub does.
        if (m_213877_()) {
            return;
        }
        checkInsideBlocks();
        Vec3 motion = m_20184_();
        double x = m_20185_() + motion.f_82479_;
        double y = m_20186_() + motion.f_82480_;
        double z = m_20189_() + motion.f_82481_;
        updateRotation();
        // In water the game also spawns bubble particles.
        float drag = m_20069_() ? 0.8F : 0.99F;
        m_20256_(motion.m_82490_(drag));
        if (!m_20068_()) {
            Vec3 m = m_20184_();
            m_20334_(m.f_82479_, m.f_82480_ - m_7139_(), m.f_82481_);
        }
        m_6034_(x, y, z);
    }

    /**
     * The game eases rotation a fifth of the way from the previous angles; this stub sets it
     * outright.
     */
    private void updateRotation() {
        Vec3 motion = m_20184_();
        double horizontal = motion.m_165924_();
        if (motion.m_82556_() > 1.0E-7D) {
            m_146926_((float) (net.minecraft.util.Mth.m_14136_(motion.f_82480_, horizontal) * (180F / Math.PI)));
            m_146922_((float) (net.minecraft.util.Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180F / Math.PI)));
        }
    }

    /** Block hit from the level's clip along this tick's motion, or the nearest entity the path crosses before it. */
    private HitResult hitOnMoveVector() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult blockHit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            to = blockHit.m_82450_();
        }
        EntityHitResult entityHit = entityHitAlong(from, to);
        return entityHit != null ? entityHit : blockHit;
    }

    private EntityHitResult entityHitAlong(Vec3 from, Vec3 to) {
        AABB search = m_20191_().m_82369_(m_20184_()).m_82400_(1.0D);
        List<Entity> candidates = m_9236_().m_6249_(this, search, this::m_5603_);
        Entity best = null;
        Vec3 bestPos = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            AABB box = candidate.m_20191_().m_82400_(0.3D);
            java.util.Optional<Vec3> clip = box.m_82371_(from, to);
            if (box.m_82390_(from)) {
                clip = java.util.Optional.of(from);
            }
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < bestDist) {
                    best = candidate;
                    bestPos = clip.get();
                    bestDist = d;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestPos);
    }
}
