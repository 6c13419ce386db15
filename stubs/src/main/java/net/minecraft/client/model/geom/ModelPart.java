// Stand-in for Minecraft 1.20.1: a model part with pose, visibility, named children and cubes whose vertices go to the consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A part tree node: rendering pushes the pose, applies the pivot (pixels divided by 16) and the
 * ZYX rotation, emits its cubes, recurses into its children and pops. Unlike the real part, cubes
 * carry no texture mapping: each face's four corners get UVs (0,0), (1,0), (1,1), (0,1).
 */
public final class ModelPart {
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    public float f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    private PartPose initial = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) { this.cubes = cubes; this.children = children; }

    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void setInitialPose(PartPose p) { initial = p; resetPose(); }
    public void resetPose() {
        f_104200_ = initial.x(); f_104201_ = initial.y(); f_104202_ = initial.z();
        f_104203_ = initial.xRot(); f_104204_ = initial.yRot(); f_104205_ = initial.zRot();
    }
    public void m_104315_(ModelPart o) {
        f_104200_ = o.f_104200_; f_104201_ = o.f_104201_; f_104202_ = o.f_104202_;
        f_104203_ = o.f_104203_; f_104204_ = o.f_104204_; f_104205_ = o.f_104205_;
    }

    public void m_104299_(PoseStack ps) {
        ps.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) ps.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
    }

    public void m_104301_(PoseStack ps, VertexConsumer vc, int light, int overlay) { m_104306_(ps, vc, light, overlay, 1f, 1f, 1f, 1f); }
    public void m_104306_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        ps.m_85836_();
        m_104299_(ps);
        for (Cube c : cubes) c.render(ps.m_85850_(), vc, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.m_104306_(ps, vc, light, overlay, r, g, b, a);
        ps.m_85849_();
    }

    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(float x, float y, float z, float w, float h, float d, float grow) {
            minX = x - grow; minY = y - grow; minZ = z - grow; maxX = x + w + grow; maxY = y + h + grow; maxZ = z + d + grow;
        }

        public void render(PoseStack.Pose p, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
            int[][] normals = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
            for (int[] n : normals)
                face(p, vc, minX / 16f, minY / 16f, minZ / 16f, maxX / 16f, maxY / 16f, maxZ / 16f, n[0], n[1], n[2], r, g, b, a, light, overlay);
        }

        public static void face(PoseStack.Pose p, VertexConsumer vc, float x0, float y0, float z0, float x1, float y1, float z1,
                                int nx, int ny, int nz, float r, float g, float b, float a, int light, int overlay) {
            Matrix4f m = p.m_252922_();
            Matrix3f nm = p.m_252943_();
            Vector3f n = nm.transform(new Vector3f(nx, ny, nz));
            if (n.lengthSquared() > 0) n.normalize();
            for (int i = 0; i < 4; i++) {
                int s = (i == 1 || i == 2) ? 1 : 0, t = i >= 2 ? 1 : 0;
                float x = nx != 0 ? (nx > 0 ? x1 : x0) : (s == 1 ? x1 : x0);
                float y = ny != 0 ? (ny > 0 ? y1 : y0) : ((nx != 0 ? s : t) == 1 ? y1 : y0);
                float z = nz != 0 ? (nz > 0 ? z1 : z0) : (t == 1 ? z1 : z0);
                vc.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_7421_(s, t).m_86008_(overlay).m_85969_(light).m_5601_(n.x, n.y, n.z).m_5752_();
            }
        }
    }
}
