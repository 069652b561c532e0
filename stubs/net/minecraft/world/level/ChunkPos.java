// Stand-in for Minecraft 1.20.1: a chunk's position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_, f_45579_;

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }

    public static long m_45589_(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public long m_45588_() { return m_45589_(f_45578_, f_45579_); }
    public int m_45604_() { return f_45578_ << 4; }
    public int m_45605_() { return f_45579_ << 4; }
    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }
    /**
     * Hashes the packed long, while Minecraft mixes x and z with its own formula, so hash orders
     * may differ.
     */
    @Override public int hashCode() { return Long.hashCode(m_45588_()); }
    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
