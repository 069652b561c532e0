// Stand-in for Minecraft 1.20.1: the six directions.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }
    public Vec3i m_122436_() { return new Vec3i(dx, dy, dz); }
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    public Direction m_122424_() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    public Direction m_122427_() {
        // For UP and DOWN this stub returns the direction itself, whereas Minecraft's getClockWise
        // throws IllegalStateException.
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; };
    }
    /**
     * Because of that, UP gives DOWN and DOWN gives UP here, where Minecraft throws.
     */
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    /** toYRot: SOUTH 0, WEST 90, NORTH 180, EAST 270 */
    public float m_122435_() {
        return switch (this) { case SOUTH -> 0f; case WEST -> 90f; case NORTH -> 180f; case EAST -> 270f; default -> 0f; };
    }

    /** fromYRot */
    public static Direction m_122364_(double yaw) {
        int i = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[i];
    }

    @Override public String m_7912_() { return name().toLowerCase(); }

    public enum Axis {
        X, Y, Z;
        public boolean m_122479_() { return this != Y; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;
        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}
