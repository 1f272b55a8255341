// Stand-in for the game's Mth class: the math helpers (clamp, lerp, floor, trig in degrees/radians, wrapping).
package net.minecraft.util;

public class Mth {
    public static final float f_144830_ = (float) Math.PI;        // PI
    public static final float f_144831_ = (float) Math.PI / 2F;   // HALF_PI
    public static final float f_144832_ = (float) Math.PI * 2F;   // TWO_PI
    public static final float f_144833_ = (float) Math.PI / 180F; // DEG_TO_RAD
    public static final float f_144834_ = 180F / (float) Math.PI; // RAD_TO_DEG
    public static final float f_144835_ = 1.0E-5F;                // EPSILON
    public static final float f_13994_ = (float) Math.sqrt(2.0);  // SQRT_OF_TWO

    /**
     * Computes an exact sine through Math.sin, whereas the game reads a precomputed lookup table,
     * so results can differ from the game's in the low bits.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); }     // sin
    /**
     * This is an exact cosine, while the game takes its cosine from the same lookup table as its
     * sine and so gets only an approximation.
     */
    public static float m_14089_(float v) { return (float) Math.cos(v); }     // cos
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }    // sqrt
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; }    // floor(float)
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; }   // floor(double)
    public static long m_14134_(double v) { long l = (long) v; return v < l ? l - 1L : l; }   // lfloor
    public static int m_14167_(float v) { int i = (int) v; return v > i ? i + 1 : i; }    // ceil(float)
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; }   // ceil(double)
    public static float m_14154_(float v) { return Math.abs(v); }             // abs(float)
    public static int m_14040_(int v) { return Math.abs(v); }                 // abs(int)
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }            // clamp(int)
    public static long m_14053_(long v, long min, long max) { return Math.min(Math.max(v, min), max); }        // clamp(long)
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }   // clamp(float)
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }   // clamp(double)
    public static double m_14085_(double a, double b, double t) {                                               // clampedLerp
        return t < 0.0 ? a : t > 1.0 ? b : m_14139_(t, a, b);
    }
    public static float m_144920_(float a, float b, float t) { return t < 0.0F ? a : t > 1.0F ? b : m_14179_(t, a, b); }   // clampedLerp(float)
    public static double m_14005_(double a, double b) { return Math.max(Math.abs(a), Math.abs(b)); }           // absMax
    public static int m_14042_(int a, int b) { return Math.floorDiv(a, b); }                                   // floorDiv
    public static boolean m_14033_(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }                     // equal(float)
    public static boolean m_14082_(double a, double b) { return Math.abs(b - a) < 1.0E-5F; }                   // equal(double)
    public static int m_14100_(int a, int b) { return Math.floorMod(a, b); }                                   // positiveModulo(int)
    public static float m_14091_(float a, float b) { return (a % b + b) % b; }                                 // positiveModulo(float)
    public static double m_14109_(double a, double b) { return (a % b + b) % b; }                              // positiveModulo(double)
    public static int m_14098_(int deg) { int i = deg % 360; if (i >= 180) i -= 360; if (i < -180) i += 360; return i; }   // wrapDegrees(int)
    public static float m_14177_(float deg) { float f = deg % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; }   // wrapDegrees(float)
    public static double m_14175_(double deg) { double d = deg % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; }     // wrapDegrees(double)
    public static float m_14118_(float a, float b) { return m_14177_(b - a); }                                 // degreesDifference
    public static float m_14145_(float a, float b) { return Math.abs(m_14118_(a, b)); }                        // degreesDifferenceAbs
    public static float m_14094_(float a, float b, float max) {                                                // rotateIfNecessary
        float d = m_14118_(a, b);
        float c = m_14036_(d, -max, max);
        return b - c;
    }
    public static float m_14121_(float from, float to, float step) {                                           // approach
        step = Math.abs(step);
        return from < to ? m_14036_(from + step, from, to) : m_14036_(from - step, to, from);
    }
    public static float m_14148_(float from, float to, float step) { return m_14121_(from, from + m_14118_(from, to), step); }   // approachDegrees
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }                        // lerp(float)
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }                    // lerp(double)
    public static double m_14012_(double tx, double ty, double a, double b, double c, double d) {              // lerp2
        return m_14139_(ty, m_14139_(tx, a, b), m_14139_(tx, c, d));
    }
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }                // rotLerp
    public static double m_14112_(double v, double a, double b) { return (v - a) / (b - a); }                  // inverseLerp(double)
    public static float m_184655_(float v, float a, float b) { return (v - a) / (b - a); }                     // inverseLerp(float)
    public static double m_144851_(double v, double a0, double a1, double b0, double b1) { return m_14139_(m_14112_(v, a0, a1), b0, b1); }   // map(double)
    public static float m_184637_(float v, float a0, float a1, float b0, float b1) { return m_14179_(m_184655_(v, a0, a1), b0, b1); }        // map(float)
    public static double m_144914_(double v, double a0, double a1, double b0, double b1) { return m_14085_(b0, b1, m_14112_(v, a0, a1)); }  // clampedMap(double)
    public static float m_184631_(float v, float a0, float a1, float b0, float b1) { return m_144920_(b0, b1, m_184655_(v, a0, a1)); }       // clampedMap(float)
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }                             // atan2
    public static float m_14187_(float v) { return v - (float) m_14143_(v); }                                  // frac(float)
    public static double m_14185_(double v) { return v - (double) m_14134_(v); }                               // frac(double)
    public static int m_14205_(double v) { return v == 0.0 ? 0 : v > 0.0 ? 1 : -1; }                           // sign
    public static float m_14207_(float v) { return v * v; }                                                    // square(float)
    public static double m_144952_(double v) { return v * v; }                                                 // square(double)
    public static int m_144944_(int v) { return v * v; }                                                       // square(int)
    public static long m_184643_(long v) { return v * v; }                                                     // square(long)
    public static double m_184645_(double x, double y) { return Math.sqrt(x * x + y * y); }                    // length(x, y)
    public static double m_184648_(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }  // length(x, y, z)
    public static float m_14195_(float v) { return (float) (1.0 / Math.sqrt(v)); }                             // fastInvSqrt
    /**
     * Rounds up by taking the highest set bit of v - 1 and doubling it, so 5 gives 4 << 1 = 8 and
     * 8 gives 4 << 1 = 8. An argument of 1 gives 0 here because highestOneBit(0) is 0, while the
     * game's bit-smearing version returns 1.
     */
    public static int m_14173_(int v) { return Integer.highestOneBit(v - 1) << 1; }                            // smallestEncompassingPowerOfTwo
    public static int m_184652_(int a, int b) { return -Math.floorDiv(-a, b); }                                // positiveCeilDiv
    public static int m_14159_(int r, int g, int b) { return (r << 16) + (g << 8) + b; }                       // color
    public static int m_216271_(RandomSource random, int min, int max) { return random.m_188503_(max - min + 1) + min; }   // randomBetweenInclusive
    public static float m_216283_(RandomSource random, float min, float max) { return random.m_188501_() * (max - min) + min; }   // randomBetween
    public static int m_216287_(RandomSource random, int min, int max) { return min >= max ? min : random.m_188503_(max - min + 1) + min; }   // nextInt
    public static float m_216267_(RandomSource random, float min, float max) { return min >= max ? min : random.m_188501_() * (max - min) + min; }   // nextFloat
    public static double m_216263_(RandomSource random, double min, double max) { return min >= max ? min : random.m_188500_() * (max - min) + min; }   // nextDouble
    public static float m_216291_(RandomSource random, float mean, float deviation) { return mean + (float) random.m_188583_() * deviation; }   // normal
    public static java.util.UUID m_216261_(RandomSource random) {                                              // createInsecureUUID
        long most = random.m_188505_() & -61441L | 16384L;
        long least = random.m_188505_() & 4611686018427387903L | Long.MIN_VALUE;
        return new java.util.UUID(most, least);
    }
}
