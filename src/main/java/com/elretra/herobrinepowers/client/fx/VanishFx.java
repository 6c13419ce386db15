package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.network.FxPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Vanish / reappear effects: a pair of glowing eyes left where the entity's
 * face was, smoke and soul particles, a ring and a flash. When the local
 * player is the one vanishing in first person, only a ring and a shake play.
 */
public final class VanishFx {

    /**
     * Lifetime of a pair of eyes in ClientAnim.now units. tick drops a pair once more than 28
     * units have passed, and render maps that span onto t from 0 to 1.
     */
    private static final int EYES_LIFE = 28;

    /** A glowing pair of eyes left behind where the entity's face was. */
    private static final class Eyes {
        Vec3 left;
        Vec3 right;
        float start;
        boolean appear;
    }

    /**
     * Shared by every effect. Entries leave only through tick's expiry or clear, so each
     * non-myView packet with a resolved entity adds one pair.
     */
    private static final List<Eyes> EYES = new ArrayList<>();

    /**
     * When the entity lookup yields null, no eyes are made but the particles still play around
     * center. The ring sits 0.9 below center and the flash 0.6 above it.
     */
    public static void onPacket(FxPacket packet, Vec3 center) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Entity entity = level.m_6815_(packet.entityId);
        boolean vanish = packet.fx == FxPacket.Fx.VANISH;
        RandomSource r = level.f_46441_;

        final Minecraft mc = Minecraft.m_91087_();
        final boolean myView = entity == mc.f_91074_
                && mc.f_91066_.m_92176_().m_90612_();

        // Eyes where the face was; not shown in the entity's own first-person view.
        if (entity != null) {
            Vec3 eye = entity.m_146892_();
            // Degrees to radians: 0.017453292 is π/180, so a yaw of 90 becomes about 1.571.
            float yaw = entity.m_6080_() * 0.017453292f;
            // Only yaw is used and both vectors have zero height, so the eyes always sit level
            // whatever the vertical look angle.
            Vec3 fwd = new Vec3(-Mth.m_14031_(yaw), 0.0, Mth.m_14089_(yaw));
            Vec3 right = new Vec3(-Mth.m_14089_(yaw), 0.0, -Mth.m_14031_(yaw));
            // The face point is 0.27 ahead of the eye position and 0.03 lower. Each eye is 0.125
            // to one side of it, so the pair is 0.25 apart.
            Vec3 face = eye.m_82549_(fwd.m_82490_(0.27)).m_82520_(0.0, -0.03, 0.0);
            Eyes e = new Eyes();
            e.left = face.m_82549_(right.m_82490_(0.125));
            e.right = face.m_82546_(right.m_82490_(0.125));
            // Taken at partial tick 0 so it matches the now(0) that tick compares against.
            e.start = ClientAnim.now(0.0f);
            e.appear = !vanish;
            // The pair is built either way but kept only for onlookers.
            if (!myView) EYES.add(e);
        }

        // Returning here skips every particle, flash and second ring below.
        if (myView) {
            // From your own view: a ring (expanding on vanish, contracting on
            // reappear) and a light shake.
            final Vec3 up = new Vec3(0.0, 1.0, 0.0);
            ClientFx.ring(center.m_82520_(0.0, -0.9, 0.0), up,
                    vanish ? 0.4f : 3.5f, vanish ? 3.5f : 0.4f,
                    0.3f, 10, 0.6f, 0.6f, 0.75f, 0.5f);
            ClientFx.shakeAt(center, 1.2f, 8.0f);
            return;
        }

        if (vanish) {
            // Smoke boiling up out of a body-shaped column, ash, soul
            // particles, an expanding ring and a small flash.
            for (int i = 0; i < 70; i++) {
                // Spawn points are a column: a Gaussian spread of 0.30 across and a uniform ±0.9
                // around center. That 1.8 height puts the bottom level with the ring. Upward speed
                // is always 0.04 to 0.14.
                Vec3 at = center.m_82520_(r.m_188583_() * 0.30,
                        (r.m_188500_() - 0.5) * 1.8, r.m_188583_() * 0.30);
                Vec3 v = new Vec3(r.m_188583_() * 0.08,
                        0.04 + r.m_188500_() * 0.10, r.m_188583_() * 0.08);
                // About one particle in three uses the first type.
                level.m_7106_(r.m_188503_(3) == 0 ? ParticleTypes.f_123765_
                                : ParticleTypes.f_123755_,
                        at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            }
            for (int i = 0; i < 14; i++) {
                level.m_7106_(ParticleTypes.f_123746_,
                        center.f_82479_ + r.m_188583_() * 0.30,
                        center.f_82480_ + r.m_188583_() * 0.5,
                        center.f_82481_ + r.m_188583_() * 0.30,
                        0.0, 0.05, 0.0);
            }
            ClientFx.burst(ParticleTypes.f_123789_, center, 40, 0.40, 0.15);
            ClientFx.ring(center.m_82520_(0.0, -0.9, 0.0), new Vec3(0.0, 1.0, 0.0),
                    0.4f, 3.5f, 0.35f, 12, 0.6f, 0.6f, 0.75f, 0.45f);
            ClientFx.flash(center.m_82520_(0.0, 0.6, 0.0), 0.4f, 1.4f, 5,
                    0.75f, 0.8f, 1.0f, 0.5f);
        } else {
            // Smoke rushing in from a shell around the center.
            for (int i = 0; i < 70; i++) {
                // The random direction has its height squashed by 0.6 before normalizing, then is
                // scaled to a radius of 2.5 to 3.5.
                Vec3 from = center.m_82549_(new Vec3(r.m_188583_(),
                        r.m_188583_() * 0.6, r.m_188583_())
                        .m_82541_().m_82490_(2.5 + r.m_188500_()));
                // Velocity is 0.16 of the offset toward center. A particle 3.0 out starts moving
                // 0.48 per tick inward.
                Vec3 v = center.m_82546_(from).m_82490_(0.16);
                level.m_7106_(r.m_188503_(3) == 0 ? ParticleTypes.f_123765_
                                : ParticleTypes.f_123755_,
                        from.f_82479_, from.f_82480_, from.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            }
            ClientFx.ring(center.m_82520_(0.0, -0.9, 0.0), new Vec3(0.0, 1.0, 0.0),
                    3.5f, 0.4f, 0.35f, 10, 0.6f, 0.6f, 0.75f, 0.5f);
            ClientFx.flash(center.m_82520_(0.0, 0.6, 0.0), 0.3f, 2.0f, 8,
                    0.8f, 0.85f, 1.0f, 0.7f);
            ClientFx.shakeAt(center, 1.5f, 16.0f);
        }
    }

    // ---- Persistent systems ----

    public static void tick(ClientLevel level, RandomSource r) {
        float now = ClientAnim.now(0.0f);
        EYES.removeIf(e -> now - e.start > EYES_LIFE);
    }

    public static void render(VertexConsumer vc, Matrix4f m,
                              Vec3 cam, float pt) {
        float now = ClientAnim.now(pt);
        for (Eyes e : EYES) {
            float t = (now - e.start) / EYES_LIFE;
            // Appearing: flare in, then fade. Vanishing: hold, fade, then flicker.
            float alpha = e.appear
                    ? (t < 0.15f ? t / 0.15f : 1.0f - (t - 0.15f) / 0.85f)
                    : (t < 0.6f ? 1.0f : 1.0f - (t - 0.6f) / 0.4f);
            // Worked values: an appearing pair reaches 0.5 at t=0.075 and peaks at t=0.15. A
            // vanishing pair holds 1 until t=0.6 and reaches 0 at t=1.
            if (!e.appear && t > 0.45f) {
                // From t>0.45 on, alpha drops to 20% whenever the sine falls below -0.6. This
                // begins while alpha is still being held at 1.
                alpha *= Mth.m_14031_(now * 3.1f) < -0.6f ? 0.2f : 1.0f;
            }
            // Between ticks now(pt) can pass the lifetime, which makes alpha negative until tick
            // removes the pair.
            alpha = Mth.m_14036_(alpha, 0.0f, 1.0f);
            for (Vec3 p : new Vec3[]{e.left, e.right}) {
                // Each eye gets a wide tinted halo at half alpha and a small white core at full
                // alpha.
                ClientFx.billboardGlow(vc, m, p, cam, 0.30f,
                        0.75f, 0.85f, 1.0f, 0.5f * alpha);
                ClientFx.billboardGlow(vc, m, p, cam, 0.09f,
                        1.0f, 1.0f, 1.0f, alpha);
                // Thin streaks of the same light along the line between the eyes.
                Vec3 side = e.left.m_82546_(e.right).m_82541_().m_82490_(0.35);
                // side runs from the right eye toward the left and is 0.35 long. That is longer
                // than the 0.25 gap, so the inner streaks of the two eyes overlap.
                ClientFx.beamSeg(vc, m, p, p.m_82549_(side), cam, 0.012f,
                        0.8f, 0.9f, 1.0f, 0.6f * alpha, 0.0f);
                ClientFx.beamSeg(vc, m, p, p.m_82546_(side), cam, 0.012f,
                        0.8f, 0.9f, 1.0f, 0.6f * alpha, 0.0f);
            }
        }
    }

    public static void clear() {
        EYES.clear();
    }

    private VanishFx() {}
}
