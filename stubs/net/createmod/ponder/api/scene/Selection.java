// Stand-in for Ponder's Selection: a box of scene blocks.
package net.createmod.ponder.api.scene;

/**
 * Corners are sorted per axis, so reversed bounds give one box.
 */
public class Selection {
    private final int x1, y1, z1, x2, y2, z2;

    Selection(int x1, int y1, int z1, int x2, int y2, int z2) {
        this.x1 = Math.min(x1, x2);
        this.y1 = Math.min(y1, y2);
        this.z1 = Math.min(z1, z2);
        this.x2 = Math.max(x1, x2);
        this.y2 = Math.max(y1, y2);
        this.z2 = Math.max(z1, z2);
    }

    public int size() {
        return (x2 - x1 + 1) * (y2 - y1 + 1) * (z2 - z1 + 1);
    }

    @Override
    public String toString() {
        String from = x1 + " " + y1 + " " + z1;
        if (size() == 1) return from;
        return from + " to " + x2 + " " + y2 + " " + z2 + " (" + size() + " blocks)";
    }
}
