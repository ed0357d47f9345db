package net.minecraft.core;

/** Stand-in for Direction: only the members the mod calls. Part of the host stand-in, not a game. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int stepX, stepY, stepZ;

    Direction(int x, int y, int z) {
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
    }

    /** getClockWise (seen from above): north, east, south, west. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() { return m_122427_().m_122427_().m_122427_(); }
}
