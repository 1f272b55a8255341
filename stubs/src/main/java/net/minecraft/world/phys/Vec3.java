// Stand-in for the game's Vec3 class: an immutable double vector with the game's arithmetic.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);   // ZERO
    public final double f_82479_;   // x
    public final double f_82480_;   // y
    public final double f_82481_;   // z

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3(org.joml.Vector3f v) { this(v.x(), v.y(), v.z()); }

    public static Vec3 m_82512_(Vec3i p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5); }   // atCenterOf
    public static Vec3 m_82528_(Vec3i p) { return new Vec3(p.m_123341_(), p.m_123342_(), p.m_123343_()); }                     // atLowerCornerOf
    public static Vec3 m_82539_(Vec3i p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); }         // atBottomCenterOf
    public static Vec3 m_82514_(Vec3i p, double dy) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + dy, p.m_123343_() + 0.5); }   // upFromBottomCenterOf
    public static Vec3 m_272021_(Vec3i p, double dx, double dy, double dz) { return new Vec3(p.m_123341_() + dx, p.m_123342_() + dy, p.m_123343_() + dz); }   // atLowerCornerWithOffset
    public static Vec3 m_82501_(int rgb) { return new Vec3((rgb >> 16 & 255) / 255.0, (rgb >> 8 & 255) / 255.0, (rgb & 255) / 255.0); }   // fromRGB24
    // directionFromRotation(xRot, yRot): unit look vector for pitch/yaw in degrees
    public static Vec3 m_82498_(float xRot, float yRot) {
        float cy = Mth.m_14089_(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float sy = Mth.m_14031_(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float cx = -Mth.m_14089_(-xRot * ((float) Math.PI / 180F));
        float sx = Mth.m_14031_(-xRot * ((float) Math.PI / 180F));
        return new Vec3(sy * cx, sx, cy * cx);
    }
    public static Vec3 m_82503_(Vec2 rot) { return m_82498_(rot.f_82470_, rot.f_82471_); }   // directionFromRotation(Vec2)

    public Vec3 m_82505_(Vec3 o) { return new Vec3(o.f_82479_ - f_82479_, o.f_82480_ - f_82480_, o.f_82481_ - f_82481_); }   // vectorTo
    public Vec3 m_82541_() {                                                                                                  // normalize
        double len = Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_);
        return len < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
    }
    public double m_82526_(Vec3 o) { return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_; }           // dot
    public Vec3 m_82537_(Vec3 o) {                                                                                            // cross
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_, f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_, f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }
    public Vec3 m_82546_(Vec3 o) { return m_82492_(o.f_82479_, o.f_82480_, o.f_82481_); }                     // subtract(Vec3)
    public Vec3 m_82492_(double x, double y, double z) { return m_82520_(-x, -y, -z); }                       // subtract
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }                     // add(Vec3)
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }   // add
    public boolean m_82509_(Position p, double d) { return m_82531_(p.m_7096_(), p.m_7098_(), p.m_7094_()) < d * d; }  // closerThan
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }                                         // distanceTo
    public double m_82557_(Vec3 o) { return m_82531_(o.f_82479_, o.f_82480_, o.f_82481_); }                   // distanceToSqr(Vec3)
    public double m_82531_(double x, double y, double z) {                                                     // distanceToSqr
        double dx = x - f_82479_, dy = y - f_82480_, dz = z - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
    public Vec3 m_82490_(double f) { return m_82542_(f, f, f); }                                              // scale
    public Vec3 m_82548_() { return m_82490_(-1.0); }                                                         // reverse
    public Vec3 m_82559_(Vec3 o) { return m_82542_(o.f_82479_, o.f_82480_, o.f_82481_); }                     // multiply(Vec3)
    public Vec3 m_82542_(double x, double y, double z) { return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z); }   // multiply
    public double m_82553_() { return Math.sqrt(m_82556_()); }                                                 // length
    public double m_82556_() { return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_; }        // lengthSqr
    public double m_165924_() { return Math.sqrt(f_82479_ * f_82479_ + f_82481_ * f_82481_); }                  // horizontalDistance
    public double m_165925_() { return f_82479_ * f_82479_ + f_82481_ * f_82481_; }                             // horizontalDistanceSqr
    public Vec3 m_165921_(Vec3 o, double t) {                                                                   // lerp
        return new Vec3(Mth.m_14139_(t, f_82479_, o.f_82479_), Mth.m_14139_(t, f_82480_, o.f_82480_), Mth.m_14139_(t, f_82481_, o.f_82481_));
    }
    public Vec3 m_82496_(float a) {                                                                             // xRot
        float c = Mth.m_14089_(a), s = Mth.m_14031_(a);
        return new Vec3(f_82479_, f_82480_ * c + f_82481_ * s, f_82481_ * c - f_82480_ * s);
    }
    public Vec3 m_82524_(float a) {                                                                             // yRot
        float c = Mth.m_14089_(a), s = Mth.m_14031_(a);
        return new Vec3(f_82479_ * c + f_82481_ * s, f_82480_, f_82481_ * c - f_82479_ * s);
    }
    public Vec3 m_82535_(float a) {                                                                             // zRot
        float c = Mth.m_14089_(a), s = Mth.m_14031_(a);
        return new Vec3(f_82479_ * c + f_82480_ * s, f_82480_ * c - f_82479_ * s, f_82481_);
    }
    public double m_82507_(Direction.Axis axis) { return axis.m_6150_(f_82479_, f_82480_, f_82481_); }          // get(axis)
    public Vec3 m_193103_(Direction.Axis axis, double v) {                                                      // with(axis, value)
        return new Vec3(axis == Direction.Axis.X ? v : f_82479_, axis == Direction.Axis.Y ? v : f_82480_, axis == Direction.Axis.Z ? v : f_82481_);
    }
    public Vec3 m_231075_(Direction d, double len) {                                                            // relative(dir, length)
        return m_82520_(len * d.m_122429_(), len * d.m_122430_(), len * d.m_122431_());
    }

    @Override public double m_7096_() { return f_82479_; }   // x
    @Override public double m_7098_() { return f_82480_; }   // y
    @Override public double m_7094_() { return f_82481_; }   // z
    public double x() { return f_82479_; }
    public double y() { return f_82480_; }
    public double z() { return f_82481_; }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0 && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0);
    }
    @Override public int hashCode() {
        long j = Double.doubleToLongBits(f_82479_);
        int i = (int) (j ^ j >>> 32);
        j = Double.doubleToLongBits(f_82480_);
        i = 31 * i + (int) (j ^ j >>> 32);
        j = Double.doubleToLongBits(f_82481_);
        return 31 * i + (int) (j ^ j >>> 32);
    }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
