package net.minecraft.core;

/** Stand-in for BlockPos: an immutable integer position. Part of the host stand-in, not a game. */
public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() { return x; }

    /** getY */
    public int m_123342_() { return y; }

    /** getZ */
    public int m_123343_() { return z; }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    /** immutable: this position (a stand-in BlockPos never changes). */
    public BlockPos m_7949_() { return this; }

    /** relative: one step in the direction. */
    public BlockPos m_121945_(Direction d) { return m_7918_(d.stepX, d.stepY, d.stepZ); }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
