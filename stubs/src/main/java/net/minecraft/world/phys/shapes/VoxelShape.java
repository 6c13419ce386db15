// Stand-in for Minecraft 1.20.1: a block shape as boxes in block-local coordinates, with a ray clip.
package net.minecraft.world.phys.shapes;

import java.util.List;

public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(), BLOCK = box(0, 0, 0, 16, 16, 16);
    public final List<double[]> boxes;

    public VoxelShape(double[]... boxes) { this.boxes = List.of(boxes); }
    /** A box given in sixteenths of a block, as block models are written. */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new VoxelShape(new double[]{x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16});
    }
    public boolean m_83281_() { return boxes.isEmpty(); }
    public boolean isFullBlock() { return boxes.size() == 1 && java.util.Arrays.equals(boxes.get(0), new double[]{0, 0, 0, 1, 1, 1}); }

    /** Ray o + t*d (block-local) against the boxes: {t, face axis 0..2, entered from the min side 1/0}, or null. */
    public double[] clip(double[] o, double[] d) {
        double[] best = null;
        for (double[] b : boxes) {
            double tin = 0, tout = 1; int axis = -1;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                if (Math.abs(d[a]) < 1e-12) { if (o[a] < b[a] || o[a] > b[a + 3]) miss = true; continue; }
                double t0 = (b[a] - o[a]) / d[a], t1 = (b[a + 3] - o[a]) / d[a];
                if (t0 > t1) { double t = t0; t0 = t1; t1 = t; }
                if (t0 > tin) { tin = t0; axis = a; }
                tout = Math.min(tout, t1);
                if (tin > tout) miss = true;
            }
            if (miss || axis < 0) continue; // a ray starting inside a box does not hit it
            if (best == null || tin < best[0]) best = new double[]{tin, axis, d[axis] > 0 ? 1 : 0};
        }
        return best;
    }
}
