// Stand-in for the game's Vec2 class: a float pair (also used as x/y rotation).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 f_82462_ = new Vec2(0.0F, 0.0F);   // ZERO
    public final float f_82470_;   // x
    public final float f_82471_;   // y

    public Vec2(float x, float y) {
        this.f_82470_ = x;
        this.f_82471_ = y;
    }

    public Vec2 m_165903_(float f) { return new Vec2(f_82470_ * f, f_82471_ * f); }                      // scale
    public float m_165905_(Vec2 o) { return f_82470_ * o.f_82470_ + f_82471_ * o.f_82471_; }              // dot
    public Vec2 m_165910_(Vec2 o) { return new Vec2(f_82470_ + o.f_82470_, f_82471_ + o.f_82471_); }      // add
    public Vec2 m_165913_() {                                                                              // normalized
        float len = (float) Math.sqrt(f_82470_ * f_82470_ + f_82471_ * f_82471_);
        return len < 1.0E-4F ? f_82462_ : new Vec2(f_82470_ / len, f_82471_ / len);
    }
    public float m_165914_() { return (float) Math.sqrt(f_82470_ * f_82470_ + f_82471_ * f_82471_); }     // length
    public float m_165912_() { return f_82470_ * f_82470_ + f_82471_ * f_82471_; }                        // lengthSquared
    /**
     * This stub compares by value through equals(Object), with a matching hashCode, whereas the
     * game's Vec2 only offers equals(Vec2) and keeps identity equality for Object.
     */
    @Override public boolean equals(Object o) { return this == o || (o instanceof Vec2 v && v.f_82470_ == f_82470_ && v.f_82471_ == f_82471_); }
    @Override public int hashCode() { return 31 * Float.hashCode(f_82470_) + Float.hashCode(f_82471_); }
    @Override public String toString() { return "(" + f_82470_ + ", " + f_82471_ + ")"; }
}
