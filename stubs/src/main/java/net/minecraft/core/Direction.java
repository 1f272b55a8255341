// Stand-in for the game's Direction enum: the six directions with their steps, axes, rotations and data values.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] BY_3D = {DOWN, UP, NORTH, SOUTH, WEST, EAST};
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, Vec3i normal) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.normal = normal;
    }

    public int m_122411_() { return data3d; }                 // get3DDataValue
    public int m_122416_() { return data2d; }                 // get2DDataValue
    public AxisDirection m_122421_() { return axisDirection; }   // getAxisDirection
    public Direction m_122424_() { return BY_3D[oppositeIndex]; }   // getOpposite
    public Axis m_122434_() { return axis; }                  // getAxis
    public Vec3i m_122436_() { return normal; }               // getNormal
    public int m_122429_() { return normal.m_123341_(); }     // getStepX
    public int m_122430_() { return normal.m_123342_(); }     // getStepY
    public int m_122431_() { return normal.m_123343_(); }     // getStepZ
    public String m_122433_() { return name; }                // getName
    @Override public String m_7912_() { return name; }        // getSerializedName
    public float m_122435_() { return (float) ((data2d & 3) * 90); }   // toYRot

    // getClockWise (around Y)
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    // getCounterClockWise (around Y)
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST; case EAST -> NORTH; case SOUTH -> EAST; case WEST -> SOUTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }
    // getClockWise(axis)
    public Direction m_175362_(Axis a) {
        return switch (a) {
            case X -> this == WEST || this == EAST ? this : switch (this) { case NORTH -> DOWN; case DOWN -> SOUTH; case SOUTH -> UP; default -> NORTH; };
            case Y -> this == UP || this == DOWN ? this : m_122427_();
            case Z -> this == NORTH || this == SOUTH ? this : switch (this) { case EAST -> DOWN; case DOWN -> WEST; case WEST -> UP; default -> EAST; };
        };
    }

    public static Direction m_122376_(int i) { return BY_3D[Math.abs(i % BY_3D.length)]; }   // from3DDataValue
    public static Direction m_122407_(int i) { return BY_2D[Math.abs(i % BY_2D.length)]; }   // from2DDataValue
    public static Direction m_122364_(double yRot) { return m_122407_(Mth.m_14107_(yRot / 90.0 + 0.5) & 3); }   // fromYRot
    public static Direction m_122402_(String name) {                                                          // byName
        if (name == null) return null;
        for (Direction d : values()) if (d.name.equals(name.toLowerCase(Locale.ROOT))) return d;
        return null;
    }
    public static Direction m_235672_(RandomSource random) { return values()[random.m_188503_(6)]; }         // getRandom
    public static Direction m_122387_(Axis axis, AxisDirection dir) {                                        // fromAxisAndDirection
        return switch (axis) {
            case X -> dir == AxisDirection.POSITIVE ? EAST : WEST;
            case Y -> dir == AxisDirection.POSITIVE ? UP : DOWN;
            case Z -> dir == AxisDirection.POSITIVE ? SOUTH : NORTH;
        };
    }
    public static Direction m_122390_(AxisDirection dir, Axis axis) { return m_122387_(axis, dir); }          // get(axisDirection, axis)
    // getNearest(x, y, z): the direction whose normal best matches the vector
    public static Direction m_122372_(double x, double y, double z) {
        // Starting from negative infinity, a zero vector gives DOWN here, because its dot of 0
        // beats the start; the game starts from Float.MIN_VALUE, so a dot of 0 never wins and it
        // returns NORTH.
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.normal.m_123341_() + y * d.normal.m_123342_() + z * d.normal.m_123343_();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
    public static Direction m_122366_(float x, float y, float z) { return m_122372_(x, y, z); }   // getNearest(float)
    // orderedByNearest(entity): facing order for the entity's look direction
    public static Direction[] m_122382_(net.minecraft.world.entity.Entity entity) {
        float pitch = entity.m_5686_(1.0F) * ((float) Math.PI / 180F);
        float yaw = -entity.m_5675_(1.0F) * ((float) Math.PI / 180F);
        float sp = Mth.m_14031_(pitch), cp = Mth.m_14089_(pitch), sy = Mth.m_14031_(yaw), cy = Mth.m_14089_(yaw);
        boolean east = sy > 0.0F, up = sp < 0.0F, south = cy > 0.0F;
        float ex = east ? sy : -sy, ey = up ? -sp : sp, ez = south ? cy : -cy;
        float hx = ex * cp, hz = ez * cp;
        Direction dx = east ? EAST : WEST, dy = up ? UP : DOWN, dz = south ? SOUTH : NORTH;
        if (ex > ez) {
            if (ey > hx) return order(dy, dx, dz);
            return hz > ey ? order(dx, dz, dy) : order(dx, dy, dz);
        } else if (ey > hz) {
            return order(dy, dz, dx);
        } else {
            return hx > ey ? order(dz, dx, dy) : order(dz, dy, dx);
        }
    }
    private static Direction[] order(Direction a, Direction b, Direction c) {
        return new Direction[] {a, b, c, c.m_122424_(), b.m_122424_(), a.m_122424_()};
    }
    public static Stream<Direction> m_235666_() { return Arrays.stream(values()); }   // stream

    @Override public String toString() { return name; }

    public enum AxisDirection {
        POSITIVE(1, "Towards positive"),
        NEGATIVE(-1, "Towards negative");

        private final int step;
        private final String desc;
        AxisDirection(int step, String desc) { this.step = step; this.desc = desc; }
        public int m_122540_() { return step; }                                          // getStep
        public AxisDirection m_122541_() { return this == POSITIVE ? NEGATIVE : POSITIVE; }   // opposite
        @Override public String toString() { return desc; }
    }

    public enum Plane implements java.lang.Iterable<net.minecraft.core.Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[] {NORTH, EAST, SOUTH, WEST}, new Axis[] {Axis.X, Axis.Z}),
        VERTICAL(new Direction[] {UP, DOWN}, new Axis[] {Axis.Y});

        private final Direction[] faces;
        private final Axis[] axes;
        Plane(Direction[] faces, Axis[] axes) { this.faces = faces; this.axes = axes; }

        public Direction m_235690_(RandomSource random) { return faces[random.m_188503_(faces.length)]; }   // getRandomDirection
        public Axis m_235688_(RandomSource random) { return axes[random.m_188503_(axes.length)]; }          // getRandomAxis
        @Override public boolean test(Direction d) { return d != null && d.m_122434_().m_122472_() == this; }
        public Stream<Direction> m_122557_() { return Arrays.stream(faces); }                               // stream
        public List<Direction> m_235694_(RandomSource random) {                                             // shuffledCopy
            List<Direction> list = new java.util.ArrayList<>(Arrays.asList(faces));
            for (int i = list.size() - 1; i > 0; i--) java.util.Collections.swap(list, i, random.m_188503_(i + 1));
            return list;
        }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }

    public enum Axis implements Predicate<Direction>, net.minecraft.util.StringRepresentable {
        X("x"), Y("y"), Z("z");

        private final String name;
        Axis(String name) { this.name = name; }

        public String m_122477_() { return name; }          // getName
        @Override public String m_7912_() { return name; }  // getSerializedName
        public boolean m_122478_() { return this == Y; }    // isVertical
        public boolean m_122479_() { return this != Y; }    // isHorizontal
        public Plane m_122472_() { return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL; }   // getPlane
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }                // choose(int)
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }    // choose(double)
        public static Axis m_122473_(String name) {                                                         // byName
            for (Axis a : values()) if (a.name.equals(name)) return a;
            return null;
        }
        public static Axis m_235688_(RandomSource random) { return values()[random.m_188503_(3)]; }         // getRandom
        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
        @Override public String toString() { return name; }
    }
}
