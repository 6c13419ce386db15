// Stand-in for Minecraft 1.20.1: the six block faces with their unit normals.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/**
 * Only the unit normals and the horizontal plane; the game's Direction also has axes, opposites
 * and index lookups.
 */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;
    Direction(int x, int y, int z) { normal = new Vec3i(x, y, z); }
    public Vec3i m_122436_() { return normal; }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);
        private final List<Direction> faces;
        Plane(Direction... d) { faces = List.of(d); }
        public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
