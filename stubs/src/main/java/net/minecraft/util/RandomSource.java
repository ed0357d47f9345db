package net.minecraft.util;

import java.util.Random;

/** Stand-in for RandomSource, backed by java.util.Random. Part of the host stand-in, not a game. */
public class RandomSource {
    private final Random random;

    private RandomSource(Random random) { this.random = random; }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) { return new RandomSource(new Random(seed)); }

    /** create: a source with a random seed. */
    public static RandomSource m_216327_() { return new RandomSource(new Random()); }

    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }

    /** nextLong */
    public long m_188505_() { return random.nextLong(); }

    /** nextDouble */
    public double m_188500_() { return random.nextDouble(); }

    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
}
