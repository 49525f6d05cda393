// Stand-in for the game's Direction: the six faces and their unit normals.
package net.minecraft.core;

/**
 * Each face stores its unit normal; opposites pair through a switch, so north gives south.
 */
public enum Direction {
    DOWN(0, -1, 0, "down"),
    UP(0, 1, 0, "up"),
    NORTH(0, 0, -1, "north"),
    SOUTH(0, 0, 1, "south"),
    WEST(-1, 0, 0, "west"),
    EAST(1, 0, 0, "east");

    private final Vec3i normal;
    private final String name;

    Direction(int x, int y, int z, String name) {
        this.normal = new Vec3i(x, y, z);
        this.name = name;
    }

    public enum Axis { X, Y, Z }

    public Vec3i m_122436_() { return normal; }

    public int m_122429_() { return normal.m_123341_(); }

    public int m_122430_() { return normal.m_123342_(); }

    public int m_122431_() { return normal.m_123343_(); }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    @Override public String toString() { return name; }
}
