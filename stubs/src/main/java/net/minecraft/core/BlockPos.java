// Stand-in for Minecraft 1.20.1: block positions, with the maths the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Offsets, box iteration and flooring behave as in the game, including the reused MutableBlockPos,
 * so a caller keeping a position from m_121976_ must copy it with m_7949_. Unlike the game's
 * class, there is no packing of positions to and from a long.
 */
public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(f(x), f(y), f(z)); }
    static int f(double v) { return (int) Math.floor(v); }
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }

    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_121955_(Vec3i v) { return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); }
    public BlockPos m_121945_(Direction d) { return m_121955_(d.m_122436_()); }
    public BlockPos m_7494_() { return m_121945_(Direction.UP); }
    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); }
    public BlockPos m_7949_() { return this; }

    /** Every position in the box, x fastest then y then z; one MutableBlockPos is reused as in the game. */
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        int w = x1 - x0 + 1, h = y1 - y0 + 1, d = z1 - z0 + 1;
        long n = w <= 0 || h <= 0 || d <= 0 ? 0 : (long) w * h * d;
        return () -> new Iterator<>() {
            final MutableBlockPos cur = new MutableBlockPos();
            long i;
            public boolean hasNext() { return i < n; }
            public BlockPos next() {
                if (i >= n) throw new NoSuchElementException();
                int ix = (int) (i % w), iy = (int) (i / w % h), iz = (int) (i / w / h);
                i++;
                return cur.m_122178_(x0 + ix, y0 + iy, z0 + iz);
            }
        };
    }
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z), Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos m_122169_(double x, double y, double z) { return m_122178_(f(x), f(y), f(z)); }
        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
