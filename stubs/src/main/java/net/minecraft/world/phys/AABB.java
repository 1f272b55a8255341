// Stand-in for the game's AABB class: an axis-aligned box with real intersection, inflation and ray clipping.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    private static final double EPSILON = 1.0E-7;
    public final double f_82288_;   // minX
    public final double f_82289_;   // minY
    public final double f_82290_;   // minZ
    public final double f_82291_;   // maxX
    public final double f_82292_;   // maxY
    public final double f_82293_;   // maxZ

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }
    public AABB(BlockPos pos) { this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1); }
    public AABB(BlockPos a, BlockPos b) { this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_()); }
    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }

    public static AABB m_82321_(Vec3 v) { return new AABB(v.f_82479_, v.f_82480_, v.f_82481_, v.f_82479_ + 1, v.f_82480_ + 1, v.f_82481_ + 1); }   // unitCubeFromLowerCorner
    public static AABB m_165882_(Vec3 c, double dx, double dy, double dz) {                                                                    // ofSize
        return new AABB(c.f_82479_ - dx / 2, c.f_82480_ - dy / 2, c.f_82481_ - dz / 2, c.f_82479_ + dx / 2, c.f_82480_ + dy / 2, c.f_82481_ + dz / 2);
    }

    public AABB m_165887_(double v) { return new AABB(v, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }   // setMinX
    public AABB m_165889_(double v) { return new AABB(f_82288_, v, f_82290_, f_82291_, f_82292_, f_82293_); }   // setMinY
    public AABB m_165891_(double v) { return new AABB(f_82288_, f_82289_, v, f_82291_, f_82292_, f_82293_); }   // setMinZ
    public AABB m_165893_(double v) { return new AABB(f_82288_, f_82289_, f_82290_, v, f_82292_, f_82293_); }   // setMaxX
    public AABB m_165895_(double v) { return new AABB(f_82288_, f_82289_, f_82290_, f_82291_, v, f_82293_); }   // setMaxY
    public AABB m_165897_(double v) { return new AABB(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, v); }   // setMaxZ

    public double m_82340_(Direction.Axis a) { return a.m_6150_(f_82288_, f_82289_, f_82290_); }   // min(axis)
    public double m_82374_(Direction.Axis a) { return a.m_6150_(f_82291_, f_82292_, f_82293_); }   // max(axis)

    public AABB m_82310_(double x, double y, double z) {   // contract
        double x1 = f_82288_, y1 = f_82289_, z1 = f_82290_, x2 = f_82291_, y2 = f_82292_, z2 = f_82293_;
        if (x < 0) x1 -= x; else if (x > 0) x2 -= x;
        if (y < 0) y1 -= y; else if (y > 0) y2 -= y;
        if (z < 0) z1 -= z; else if (z > 0) z2 -= z;
        return new AABB(x1, y1, z1, x2, y2, z2);
    }
    public AABB m_82369_(Vec3 v) { return m_82363_(v.f_82479_, v.f_82480_, v.f_82481_); }   // expandTowards(Vec3)
    public AABB m_82363_(double x, double y, double z) {                                     // expandTowards
        double x1 = f_82288_, y1 = f_82289_, z1 = f_82290_, x2 = f_82291_, y2 = f_82292_, z2 = f_82293_;
        if (x < 0) x1 += x; else if (x > 0) x2 += x;
        if (y < 0) y1 += y; else if (y > 0) y2 += y;
        if (z < 0) z1 += z; else if (z > 0) z2 += z;
        return new AABB(x1, y1, z1, x2, y2, z2);
    }
    public AABB m_82377_(double x, double y, double z) {   // inflate
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }
    public AABB m_82400_(double v) { return m_82377_(v, v, v); }                    // inflate(all)
    public AABB m_82406_(double v) { return m_82377_(-v, -v, -v); }                 // deflate(all)
    public AABB m_82408_(double x, double y, double z) { return m_82377_(-x, -y, -z); }   // deflate
    public AABB m_82323_(AABB o) {                                                  // intersect
        return new AABB(Math.max(f_82288_, o.f_82288_), Math.max(f_82289_, o.f_82289_), Math.max(f_82290_, o.f_82290_),
                Math.min(f_82291_, o.f_82291_), Math.min(f_82292_, o.f_82292_), Math.min(f_82293_, o.f_82293_));
    }
    public AABB m_82367_(AABB o) {                                                  // minmax (union)
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
                Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }
    public AABB m_82386_(double x, double y, double z) {                            // move
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }
    public AABB m_82338_(BlockPos p) { return m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()); }   // move(BlockPos)
    public AABB m_82383_(Vec3 v) { return m_82386_(v.f_82479_, v.f_82480_, v.f_82481_); }               // move(Vec3)
    public boolean m_82381_(AABB o) { return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_); }   // intersects
    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {       // intersects(bounds)
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }
    public boolean m_82335_(Vec3 a, Vec3 b) {                                        // intersects(Vec3, Vec3)
        return m_82314_(Math.min(a.f_82479_, b.f_82479_), Math.min(a.f_82480_, b.f_82480_), Math.min(a.f_82481_, b.f_82481_),
                Math.max(a.f_82479_, b.f_82479_), Math.max(a.f_82480_, b.f_82480_), Math.max(a.f_82481_, b.f_82481_));
    }
    public boolean m_82390_(Vec3 v) { return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_); }   // contains(Vec3)
    public boolean m_82393_(double x, double y, double z) {                                     // contains
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }
    public double m_82309_() { return (m_82362_() + m_82376_() + m_82385_()) / 3.0; }   // getSize
    public double m_82362_() { return f_82291_ - f_82288_; }                           // getXsize
    public double m_82376_() { return f_82292_ - f_82289_; }                           // getYsize
    public double m_82385_() { return f_82293_ - f_82290_; }                           // getZsize
    public Vec3 m_82399_() { return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2); }   // getCenter
    public boolean m_82392_() {                                                        // hasNaN
        return Double.isNaN(f_82288_) || Double.isNaN(f_82289_) || Double.isNaN(f_82290_) || Double.isNaN(f_82291_) || Double.isNaN(f_82292_) || Double.isNaN(f_82293_);
    }
    public double m_203639_(Vec3 v) {                                                  // distanceToSqr(point)
        double dx = Math.max(Math.max(f_82288_ - v.f_82479_, v.f_82479_ - f_82291_), 0.0);
        double dy = Math.max(Math.max(f_82289_ - v.f_82480_, v.f_82480_ - f_82292_), 0.0);
        double dz = Math.max(Math.max(f_82290_ - v.f_82481_, v.f_82481_ - f_82293_), 0.0);
        return dx * dx + dy * dy + dz * dz;
    }

    // clip(from, to): the point where the segment enters this box
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        Direction face = clipFace(this, from, t, null, to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_);
        if (face == null) return Optional.empty();
        return Optional.of(from.m_82520_(t[0] * (to.f_82479_ - from.f_82479_), t[0] * (to.f_82480_ - from.f_82480_), t[0] * (to.f_82481_ - from.f_82481_)));
    }

    // clip(boxes, from, to, pos): nearest entry into the boxes (given relative to pos) as a block hit, or null
    public static BlockHitResult m_82342_(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1.0};
        Direction face = null;
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        for (AABB box : boxes) face = clipFace(box.m_82338_(pos), from, t, face, dx, dy, dz);
        if (face == null) return null;
        return new BlockHitResult(from.m_82520_(t[0] * dx, t[0] * dy, t[0] * dz), face, pos, false);
    }

    private static Direction clipFace(AABB b, Vec3 from, double[] t, Direction face, double dx, double dy, double dz) {
        if (dx > EPSILON) face = clipPoint(t, face, dx, dy, dz, b.f_82288_, b.f_82289_, b.f_82292_, b.f_82290_, b.f_82293_, Direction.WEST, from.f_82479_, from.f_82480_, from.f_82481_);
        else if (dx < -EPSILON) face = clipPoint(t, face, dx, dy, dz, b.f_82291_, b.f_82289_, b.f_82292_, b.f_82290_, b.f_82293_, Direction.EAST, from.f_82479_, from.f_82480_, from.f_82481_);
        if (dy > EPSILON) face = clipPoint(t, face, dy, dz, dx, b.f_82289_, b.f_82290_, b.f_82293_, b.f_82288_, b.f_82291_, Direction.DOWN, from.f_82480_, from.f_82481_, from.f_82479_);
        else if (dy < -EPSILON) face = clipPoint(t, face, dy, dz, dx, b.f_82292_, b.f_82290_, b.f_82293_, b.f_82288_, b.f_82291_, Direction.UP, from.f_82480_, from.f_82481_, from.f_82479_);
        if (dz > EPSILON) face = clipPoint(t, face, dz, dx, dy, b.f_82290_, b.f_82288_, b.f_82291_, b.f_82289_, b.f_82292_, Direction.NORTH, from.f_82481_, from.f_82479_, from.f_82480_);
        else if (dz < -EPSILON) face = clipPoint(t, face, dz, dx, dy, b.f_82293_, b.f_82288_, b.f_82291_, b.f_82289_, b.f_82292_, Direction.SOUTH, from.f_82481_, from.f_82479_, from.f_82480_);
        return face;
    }

    // one face plane at `plane` on the main axis; the other two coordinates must land inside [min, max]
    private static Direction clipPoint(double[] t, Direction face, double dMain, double dA, double dB, double plane,
            double minA, double maxA, double minB, double maxB, Direction planeFace, double main, double a, double b) {
        double s = (plane - main) / dMain;
        double pa = a + s * dA, pb = b + s * dB;
        if (0.0 < s && s < t[0] && minA - EPSILON < pa && pa < maxA + EPSILON && minB - EPSILON < pb && pb < maxB + EPSILON) {
            t[0] = s;
            return planeFace;
        }
        return face;
    }

    /**
     * Compares with ==, so 0.0 equals -0.0 and NaN never equals itself; the game's AABB compares
     * each bound with Double.compare.
     */
    @Override public boolean equals(Object o) {
        return this == o || (o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_);
    }
    @Override public int hashCode() {
        return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }
    @Override public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
