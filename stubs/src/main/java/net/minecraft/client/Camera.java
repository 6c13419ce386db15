// Stand-in for Minecraft 1.20.1: the view camera (position, rotation, detached flag) and its left/up/look vectors.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

/**
 * A detached camera moves straight back four blocks here, while Minecraft's third-person camera
 * shortens that distance when blocks are in the way.
 */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot, roll;
    private boolean detached;

    public void setup(Entity e, boolean detached, boolean mirrored, float pt) {
        this.detached = detached; this.roll = 0f;
        set(e.m_20299_(pt), e.m_146908_() + (mirrored ? 180f : 0f), mirrored ? -e.m_146909_() : e.m_146909_(), detached);
        if (detached) {
            Vector3f look = getLookVector();
            position = position.m_82520_(-look.x() * 4.0, -look.y() * 4.0, -look.z() * 4.0);
        }
    }
    public void set(Vec3 pos, float yRot, float xRot, boolean detached) { this.position = pos; this.yRot = yRot; this.xRot = xRot; this.detached = detached; }
    /** The angles after Forge's ComputeCameraAngles; roll tilts the view about the look axis. */
    public void rotate(float yRot, float xRot, float roll) { this.yRot = yRot; this.xRot = xRot; this.roll = roll; }
    public float roll() { return roll; }
    public Vec3 m_90583_() { return position; }
    public boolean m_90594_() { return detached; }
    public float xRot() { return xRot; }
    public float yRot() { return yRot; }

    private float yaw() { return (float) Math.toRadians(yRot); }
    private float pitch() { return (float) Math.toRadians(xRot); }
    public Vector3f getLookVector() {
        float y = yaw(), p = pitch();
        return new Vector3f((float) (-Math.sin(y) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(y) * Math.cos(p)));
    }
    public Vector3f m_252775_() { float y = yaw(); return new Vector3f((float) Math.cos(y), 0f, (float) Math.sin(y)); }
    public Vector3f m_253028_() {
        float y = yaw(), p = pitch();
        return new Vector3f((float) (-Math.sin(p) * Math.sin(y)), (float) Math.cos(p), (float) (Math.sin(p) * Math.cos(y)));
    }
}
