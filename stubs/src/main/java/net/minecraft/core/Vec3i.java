// Stand-in for the game's Vec3i class: three int coordinates with the game's vector arithmetic.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);   // ZERO
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }   // getX
    public int m_123342_() { return y; }   // getY
    public int m_123343_() { return z; }   // getZ
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    protected Vec3i m_142451_(int x) { this.x = x; return this; }   // setX
    protected Vec3i m_142448_(int y) { this.y = y; return this; }   // setY
    protected Vec3i m_142443_(int z) { this.z = z; return this; }   // setZ

    public Vec3i m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }   // offset
    public Vec3i m_121955_(Vec3i o) { return m_7918_(o.m_123341_(), o.m_123342_(), o.m_123343_()); }                                   // offset(Vec3i)
    public Vec3i m_121996_(Vec3i o) { return m_7918_(-o.m_123341_(), -o.m_123342_(), -o.m_123343_()); }                                // subtract
    /**
     * Always builds a new Vec3i, whereas the game returns this for factor 1 and ZERO for factor 0;
     * the coordinates agree and only object identity differs.
     */
    public Vec3i m_175571_(int f) { return new Vec3i(x * f, y * f, z * f); }                                                             // multiply
    public Vec3i m_7494_() { return m_6630_(1); }                                           // above
    public Vec3i m_6630_(int n) { return m_5484_(Direction.UP, n); }                         // above(n)
    public Vec3i m_7495_() { return m_6625_(1); }                                           // below
    public Vec3i m_6625_(int n) { return m_5484_(Direction.DOWN, n); }                       // below(n)
    public Vec3i m_121945_(Direction d) { return m_5484_(d, 1); }                            // relative
    public Vec3i m_5484_(Direction d, int n) {                                               // relative(dir, n)
        return n == 0 ? this : new Vec3i(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n);
    }
    public Vec3i m_7724_(Vec3i o) {                                                          // cross
        return new Vec3i(y * o.m_123343_() - z * o.m_123342_(), z * o.m_123341_() - x * o.m_123343_(), x * o.m_123342_() - y * o.m_123341_());
    }

    // distSqr(Vec3i)
    public double m_123331_(Vec3i o) {
        double dx = x - o.m_123341_(), dy = y - o.m_123342_(), dz = z - o.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }
    // distToLowCornerSqr(x, y, z)
    public double m_203202_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    // distToCenterSqr(x, y, z)
    public double m_203198_(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    // distToCenterSqr(Position)
    public double m_203193_(Position p) { return m_203198_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }
    // closerThan(Vec3i, distance)
    public boolean m_123314_(Vec3i o, double d) { return m_123331_(o) < d * d; }
    // closerToCenterThan(Position, distance)
    public boolean m_203195_(Position p, double d) { return m_203193_(p) < d * d; }
    // distManhattan
    public int m_123333_(Vec3i o) {
        return Math.abs(o.m_123341_() - x) + Math.abs(o.m_123342_() - y) + Math.abs(o.m_123343_() - z);
    }
    // get(Axis)
    public int m_123304_(Direction.Axis axis) { return axis.m_7863_(x, y, z); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && x == v.m_123341_() && y == v.m_123342_() && z == v.m_123343_());
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) {
        if (y != o.m_123342_()) return Integer.compare(y, o.m_123342_());
        if (z != o.m_123343_()) return Integer.compare(z, o.m_123343_());
        return Integer.compare(x, o.m_123341_());
    }
    // toShortString
    public String m_123344_() { return x + ", " + y + ", " + z; }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
