// Stand-in for the game's HitResult class: where a ray hit and what kind of hit it was.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 f_82445_;   // location

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    public Vec3 m_82450_() { return f_82445_; }   // getLocation
    public abstract Type m_6662_();                // getType

    // distanceTo(entity): squared distance from the entity's position
    public double m_82448_(net.minecraft.world.entity.Entity entity) {
        double dx = f_82445_.f_82479_ - entity.m_20185_(), dy = f_82445_.f_82480_ - entity.m_20186_(), dz = f_82445_.f_82481_ - entity.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    public enum Type {
        MISS, BLOCK, ENTITY;
    }
}
