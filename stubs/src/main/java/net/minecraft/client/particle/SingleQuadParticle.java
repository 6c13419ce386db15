// Stand-in for Minecraft 1.20.1: a particle drawn as one camera-facing quad of size f_107663_.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1f * (f_107223_.m_188501_() * 0.5f + 0.5f) * 2f;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }
    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz) { super(level, x, y, z, vx, vy, vz); }

    public float m_5902_(float pt) { return f_107663_; }
    protected abstract float m_5970_();
    protected abstract float m_5952_();
    protected abstract float m_5951_();
    protected abstract float m_5950_();

    /**
     * Corners are spread along the camera's left and up vectors, and Minecraft also turns the quad
     * by the particle's interpolated roll, which this stub ignores.
     */
    public void m_5744_(VertexConsumer vc, Camera camera, float pt) {
        Vec3 c = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * pt - c.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * pt - c.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * pt - c.f_82481_);
        float s = m_5902_(pt);
        Vector3f l = new Vector3f(camera.m_252775_()).mul(s), u = new Vector3f(camera.m_253028_()).mul(s);
        int light = m_6355_(pt);
        float[][] corners = {{1, -1, m_5952_(), m_5950_()}, {1, 1, m_5952_(), m_5951_()}, {-1, 1, m_5970_(), m_5951_()}, {-1, -1, m_5970_(), m_5950_()}};
        for (float[] k : corners)
            vc.m_5483_(x + l.x * k[0] + u.x * k[1], y + l.y * k[0] + u.y * k[1], z + l.z * k[0] + u.z * k[1])
                    .m_7421_(k[2], k[3]).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
    }
}
