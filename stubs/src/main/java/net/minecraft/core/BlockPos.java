// Stand-in for the game's BlockPos class: an immutable block coordinate (MutableBlockPos: a movable cursor), long packing as in the game.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public class BlockPos extends net.minecraft.core.Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);   // ZERO
    private static final int PACKED_X_LENGTH = 26;
    private static final int PACKED_Z_LENGTH = 26;
    private static final int PACKED_Y_LENGTH = 12;
    private static final long PACKED_X_MASK = (1L << PACKED_X_LENGTH) - 1L;
    private static final long PACKED_Y_MASK = (1L << PACKED_Y_LENGTH) - 1L;
    private static final long PACKED_Z_MASK = (1L << PACKED_Z_LENGTH) - 1L;
    private static final int Z_OFFSET = PACKED_Y_LENGTH;
    private static final int X_OFFSET = PACKED_Y_LENGTH + PACKED_Z_LENGTH;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    public static long m_121882_(int x, int y, int z) {   // asLong(x, y, z)
        long l = 0L;
        l |= ((long) x & PACKED_X_MASK) << X_OFFSET;
        l |= ((long) y & PACKED_Y_MASK);
        l |= ((long) z & PACKED_Z_MASK) << Z_OFFSET;
        return l;
    }
    public static int m_121983_(long packed) { return (int) (packed << 64 - X_OFFSET - PACKED_X_LENGTH >> 64 - PACKED_X_LENGTH); }   // getX(long)
    public static int m_122008_(long packed) { return (int) (packed << 64 - PACKED_Y_LENGTH >> 64 - PACKED_Y_LENGTH); }               // getY(long)
    public static int m_122015_(long packed) { return (int) (packed << 64 - Z_OFFSET - PACKED_Z_LENGTH >> 64 - PACKED_Z_LENGTH); }   // getZ(long)
    public static BlockPos m_122022_(long packed) { return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed)); } // of(long)
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }                                            // asLong
    public static long m_122027_(long packed) { return packed & ~15L; }                                                              // getFlatIndex

    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }   // containing
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }                                      // containing(Position)

    /**
     * Always builds a new object; the game returns this when all three offsets are zero, which
     * matters only to identity comparisons.
     */
    @Override public BlockPos m_7918_(int dx, int dy, int dz) {   // offset
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    public BlockPos m_7918_(double dx, double dy, double dz) {     // offset(double...) floored like the game's containing
        return m_274561_(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    @Override public BlockPos m_121955_(Vec3i o) { return m_7918_(o.m_123341_(), o.m_123342_(), o.m_123343_()); }     // offset(Vec3i)
    @Override public BlockPos m_121996_(Vec3i o) { return m_7918_(-o.m_123341_(), -o.m_123342_(), -o.m_123343_()); }  // subtract
    @Override public BlockPos m_175571_(int f) { return new BlockPos(m_123341_() * f, m_123342_() * f, m_123343_() * f); }   // multiply
    @Override public BlockPos m_7494_() { return m_5484_(Direction.UP, 1); }            // above
    @Override public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }        // above(n)
    @Override public BlockPos m_7495_() { return m_5484_(Direction.DOWN, 1); }          // below
    @Override public BlockPos m_6625_(int n) { return m_5484_(Direction.DOWN, n); }      // below(n)
    public BlockPos m_122012_() { return m_5484_(Direction.NORTH, 1); }                 // north
    public BlockPos m_122013_(int n) { return m_5484_(Direction.NORTH, n); }            // north(n)
    public BlockPos m_122019_() { return m_5484_(Direction.SOUTH, 1); }                 // south
    public BlockPos m_122020_(int n) { return m_5484_(Direction.SOUTH, n); }            // south(n)
    public BlockPos m_122024_() { return m_5484_(Direction.WEST, 1); }                  // west
    public BlockPos m_122025_(int n) { return m_5484_(Direction.WEST, n); }             // west(n)
    public BlockPos m_122029_() { return m_5484_(Direction.EAST, 1); }                  // east
    public BlockPos m_122030_(int n) { return m_5484_(Direction.EAST, n); }             // east(n)
    @Override public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }           // relative
    @Override public BlockPos m_5484_(Direction d, int n) {                              // relative(dir, n)
        return new BlockPos(m_123341_() + d.m_122429_() * n, m_123342_() + d.m_122430_() * n, m_123343_() + d.m_122431_() * n);
    }
    public BlockPos m_5487_(Direction.Axis axis, int n) {                                // relative(axis, n)
        return new BlockPos(m_123341_() + (axis == Direction.Axis.X ? n : 0), m_123342_() + (axis == Direction.Axis.Y ? n : 0), m_123343_() + (axis == Direction.Axis.Z ? n : 0));
    }
    @Override public BlockPos m_7724_(Vec3i o) { return new BlockPos(super.m_7724_(o)); }   // cross
    public BlockPos m_7949_() { return this; }                                           // immutable
    public MutableBlockPos m_122032_() { return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_()); }   // mutable
    public BlockPos m_175288_(int y) { return new BlockPos(m_123341_(), y, m_123343_()); }                      // atY

    // center of the block as a Vec3
    public net.minecraft.world.phys.Vec3 m_252807_() { return net.minecraft.world.phys.Vec3.m_82512_(this); }   // getCenter

    // betweenClosed(a, b): every position of the box, as fresh immutable positions
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
                Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }
    // betweenClosed(x0, y0, z0, x1, y1, z1)
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        // Each call to next returns a new BlockPos, while the game's iterator hands back one
        // MutableBlockPos moved in place, so code that keeps positions without calling immutable()
        // behaves differently here.
        return () -> new Iterator<BlockPos>() {
            private int x = x0, y = y0, z = z0;
            private boolean done = x1 < x0 || y1 < y0 || z1 < z0;
            @Override public boolean hasNext() { return !done; }
            @Override public BlockPos next() {
                if (done) throw new java.util.NoSuchElementException();
                BlockPos p = new BlockPos(x, y, z);
                if (++x > x1) { x = x0; if (++y > y1) { y = y0; if (++z > z1) done = true; } }
                return p;
            }
        };
    }
    // betweenClosedStream(a, b)
    public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) { return StreamSupport.stream(m_121940_(a, b).spliterator(), false); }
    // betweenClosedStream(AABB)
    public static Stream<BlockPos> m_121921_(AABB box) {
        return m_121990_(m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), m_274561_(box.f_82291_, box.f_82292_, box.f_82293_));
    }
    // betweenClosedStream(x0..z1)
    public static Stream<BlockPos> m_121886_(int x0, int y0, int z0, int x1, int y1, int z1) {
        return StreamSupport.stream(m_121976_(x0, y0, z0, x1, y1, z1).spliterator(), false);
    }
    // withinManhattan(center, rx, ry, rz): positions sorted by manhattan distance from center
    public static Iterable<BlockPos> m_121925_(BlockPos c, int rx, int ry, int rz) {
        // Builds and sorts the whole box eagerly and returns new positions; the game's version
        // walks outward lazily with one reused MutableBlockPos cursor.
        List<BlockPos> list = new ArrayList<>();
        for (BlockPos p : m_121976_(c.m_123341_() - rx, c.m_123342_() - ry, c.m_123343_() - rz, c.m_123341_() + rx, c.m_123342_() + ry, c.m_123343_() + rz)) list.add(p);
        list.sort((p, q) -> Integer.compare(p.m_123333_(c), q.m_123333_(c)));
        return list;
    }
    // findClosestMatch(center, rxz, ry, predicate)
    public static Optional<BlockPos> m_121930_(BlockPos c, int rxz, int ry, Predicate<BlockPos> pred) {
        for (BlockPos p : m_121925_(c, rxz, ry, rxz)) if (pred.test(p)) return Optional.of(p);
        return Optional.empty();
    }

    public static class MutableBlockPos extends net.minecraft.core.BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos(double x, double y, double z) { this(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }

        public MutableBlockPos m_122178_(int x, int y, int z) { m_142451_(x); m_142448_(y); m_142443_(z); return this; }   // set
        public MutableBlockPos m_122169_(double x, double y, double z) { return m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }   // set(double)
        public MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }   // set(Vec3i)
        public MutableBlockPos m_122188_(long packed) { return m_122178_(m_121983_(packed), m_122008_(packed), m_122015_(packed)); }   // set(long)
        public MutableBlockPos m_122159_(Vec3i v, Direction d) { return m_122178_(v.m_123341_() + d.m_122429_(), v.m_123342_() + d.m_122430_(), v.m_123343_() + d.m_122431_()); }   // setWithOffset
        public MutableBlockPos m_122154_(Vec3i v, int dx, int dy, int dz) { return m_122178_(v.m_123341_() + dx, v.m_123342_() + dy, v.m_123343_() + dz); }   // setWithOffset(ints)
        public MutableBlockPos m_122173_(Direction d) { return m_122175_(d, 1); }   // move
        public MutableBlockPos m_122175_(Direction d, int n) { return m_122178_(m_123341_() + d.m_122429_() * n, m_123342_() + d.m_122430_() * n, m_123343_() + d.m_122431_() * n); }   // move(dir, n)
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }   // move(ints)
        public MutableBlockPos m_122193_(Vec3i v) { return m_122184_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }   // move(Vec3i)
        @Override public MutableBlockPos m_142451_(int x) { super.m_142451_(x); return this; }   // setX
        @Override public MutableBlockPos m_142448_(int y) { super.m_142448_(y); return this; }   // setY
        @Override public MutableBlockPos m_142443_(int z) { super.m_142443_(z); return this; }   // setZ
        @Override public BlockPos m_7949_() { return new BlockPos(this); }   // immutable
    }
}
