// Stand-in for Minecraft 1.20.1: a block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** asLong / of(long) */
    public long m_121878_() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL); }
    public static BlockPos m_122022_(long v) {
        return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }

    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    public BlockPos above(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_()); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    public MutableBlockPos m_122032_() { return new MutableBlockPos(x, y, z); }

    /** betweenClosed: every position of the box. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        // This stub builds every position up front with x fastest, then z, then y, whereas
        // Minecraft lazily yields one reused mutable position with x fastest, then y, then z.
        List<BlockPos> out = new ArrayList<>();
        for (int yy = Math.min(a.y, b.y); yy <= Math.max(a.y, b.y); yy++)
            for (int zz = Math.min(a.z, b.z); zz <= Math.max(a.z, b.z); zz++)
                for (int xx = Math.min(a.x, b.x); xx <= Math.max(a.x, b.x); xx++) out.add(new BlockPos(xx, yy, zz));
        return out;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        /** set */
        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        /** move */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); }
    }
}
