// Stand-in for the game's RandomSource interface: seeded random numbers (backed by java.util.Random).
package net.minecraft.util;

public interface RandomSource {
    RandomSource m_213769_();           // fork
    void m_188584_(long seed);          // setSeed
    int m_188502_();                    // nextInt
    int m_188503_(int bound);           // nextInt(bound)
    long m_188505_();                   // nextLong
    boolean m_188499_();                // nextBoolean
    float m_188501_();                  // nextFloat
    double m_188500_();                 // nextDouble
    double m_188583_();                 // nextGaussian

    default int m_216332_(int origin, int bound) {                 // nextInt(origin, bound)
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + m_188503_(bound - origin);
    }
    default int m_216339_(int min, int maxInclusive) { return m_188503_(maxInclusive - min + 1) + min; }   // nextIntBetweenInclusive
    default double m_216328_(double center, double spread) { return center + spread * (m_188500_() - m_188500_()); }   // triangle
    default void m_190110_(int count) { for (int i = 0; i < count; i++) m_188502_(); }                                // consumeCount

    /** Seeds for unseeded sources, drawn from one fixed sequence so that a run can be repeated. */
    java.util.Random SEEDS = new java.util.Random(0x5DEECE66DL);

    /**
     * Seeds come from one fixed shared sequence, so runs repeat, while the game draws a fresh
     * unique seed on each call.
     */
    static RandomSource m_216327_() { synchronized (SEEDS) { return new JavaRandomSource(SEEDS.nextLong()); } }   // create
    static RandomSource m_216335_(long seed) { return new JavaRandomSource(seed); }                      // create(seed)
    /**
     * This source is not thread-safe, unlike the thread-safe one the game returns.
     */
    static RandomSource m_216337_() { return m_216327_(); }                                              // createThreadSafe
    static RandomSource m_216343_() { return m_216327_(); }                                              // createNewThreadLocalInstance
}
