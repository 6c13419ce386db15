// Stand-in for Minecraft 1.20.1: a seeded random source (wraps java.util.Random).
package net.minecraft.util;

import java.util.Random;

/**
 * A class wrapping java.util.Random here; Minecraft's RandomSource is an interface.
 */
public class RandomSource {
    private final Random r;

    public RandomSource(long seed) { r = new Random(seed); }
    public static RandomSource m_216327_() { return new RandomSource(new Random().nextLong()); }
    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }
    public void m_188584_(long seed) { r.setSeed(seed); }
    public int m_188503_(int bound) { return r.nextInt(bound); }
    public long m_188505_() { return r.nextLong(); }
    public boolean m_188499_() { return r.nextBoolean(); }
    public float m_188501_() { return r.nextFloat(); }
    public double m_188500_() { return r.nextDouble(); }
    public double m_188583_() { return r.nextGaussian(); }
}
