// Stand-in for Minecraft 1.20.1: a random source on java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Not in the game's interface; every source here wraps java.util.Random.
     */
    Random random();

    default int m_188503_(int bound) { return random().nextInt(bound); }
    default double m_188500_() { return random().nextDouble(); }
    default float m_188501_() { return random().nextFloat(); }
    default boolean m_188499_() { return random().nextBoolean(); }

    static RandomSource m_216327_() { Random r = new Random(); return () -> r; }
    static RandomSource m_216335_(long seed) { Random r = new Random(seed); return () -> r; }
}
