// Stand-in for Minecraft 1.20.1: a client particle with position, motion, gravity, friction, age/lifetime and block collision in move().
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * A base particle: m_5989_ ages it, removes it once its age reaches the lifetime, then applies
 * gravity, moves it and damps its motion. Unlike the real particle, the seven-argument constructor
 * keeps the given velocity with no random jitter, and movement tests single points per axis (Y,
 * then X, then Z) instead of a bounding box.
 */
public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_, f_107212_, f_107213_, f_107214_, f_107215_, f_107216_, f_107217_;
    protected boolean f_107218_, f_107219_ = true, removed;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_, f_107225_;
    protected float f_107226_, friction = 0.98f, f_107227_ = 1f, f_107228_ = 1f, f_107229_ = 1f, f_107230_ = 1f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107208_ = level;
        m_107264_(x, y, z);
        f_107209_ = x; f_107210_ = y; f_107211_ = z;
        f_107225_ = (int) (4f / (f_107223_.m_188501_() * 0.9f + 0.1f));
    }
    protected Particle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
        this(level, x, y, z);
        f_107215_ = vx; f_107216_ = vy; f_107217_ = vz;
    }

    public void m_107264_(double x, double y, double z) { f_107212_ = x; f_107213_ = y; f_107214_ = z; }
    public boolean isAlive() { return !removed; }
    public void m_107274_() { removed = true; }

    public void m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= friction; f_107216_ *= friction; f_107217_ *= friction;
        if (f_107218_) { f_107215_ *= 0.7; f_107217_ *= 0.7; }
    }

    private boolean solid(double x, double y, double z) {
        if (f_107208_ == null) return false;
        BlockPos p = BlockPos.m_274561_(x, y, z);
        return !f_107208_.m_8055_(p).m_60812_(f_107208_, p).m_83281_();
    }

    public void m_6257_(double dx, double dy, double dz) {
        if (removed) return;
        if (!f_107219_) { m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz); return; }
        double ody = dy;
        if (dy != 0 && solid(f_107212_, f_107213_ + dy, f_107214_)) {
            f_107213_ = dy < 0 ? Math.floor(f_107213_ + dy) + 1.0 : f_107213_;
            dy = 0; f_107216_ = 0;
        } else f_107213_ += dy;
        if (dx != 0 && solid(f_107212_ + dx, f_107213_, f_107214_)) { dx = 0; f_107215_ = 0; } else f_107212_ += dx;
        if (dz != 0 && solid(f_107212_, f_107213_, f_107214_ + dz)) { dz = 0; f_107217_ = 0; } else f_107214_ += dz;
        f_107218_ = ody < 0 && dy != ody;
    }

    protected int m_6355_(float pt) {
        BlockPos p = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        return f_107208_ != null && f_107208_.m_46749_(p) ? LevelRenderer.m_109541_(f_107208_, p) : 0;
    }

    public abstract void m_5744_(VertexConsumer vc, Camera camera, float pt);
    public abstract ParticleRenderType m_7556_();
}
