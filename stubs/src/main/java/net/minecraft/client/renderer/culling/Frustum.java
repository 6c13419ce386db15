// Stand-in for Minecraft 1.20.1: view-frustum test of world boxes (projection x view matrix, relative to the camera position).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection test;
    private double camX, camY, camZ;

    public Frustum(Matrix4f view, Matrix4f projection) { test = new FrustumIntersection(new Matrix4f(projection).mul(view)); }

    public boolean m_113029_(AABB b) {
        return test.testAab((float) (b.f_82288_ - camX), (float) (b.f_82289_ - camY), (float) (b.f_82290_ - camZ),
                (float) (b.f_82291_ - camX), (float) (b.f_82292_ - camY), (float) (b.f_82293_ - camZ));
    }
}
