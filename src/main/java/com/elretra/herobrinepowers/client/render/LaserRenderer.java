package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.client.ClientPowerState;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.fx.ClientFx;
import com.elretra.herobrinepowers.particle.GoreParticleOptions;
import com.elretra.herobrinepowers.registry.ModParticles;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Herobrine's eye lasers: twin beams from his eyes to whatever his look ray
 * hits within laser range. Each beam is three nested tapered strips (outer
 * shell, body, white-hot core) plus a spiral ribbon, with glows at the eyes
 * and at the impact point, and impact particles spawned each tick.
 */
public final class LaserRenderer {

    /** The twin beam origins for a player. */
    public static Vec3[] eyePoints(Player pl, float pt, boolean firstPerson) {
        return eyes(pl, pt, firstPerson);
    }

    /** Twin beam origins, left and right of the eye point. */
    private static Vec3[] eyes(Player pl, float pt, boolean firstPerson) {
        // The body model is drawn raised/banked in flight, so anchor the beams
        // where it actually is, not the collision box.
        Vec3 eye = (!firstPerson && pl instanceof AbstractClientPlayer acp)
                ? HerobrineSkin.renderedPoint(acp, pt, pl.m_20192_())
                : pl.m_20299_(pt);
        Vec3 look = pl.m_20252_(pt);
        float yaw = Mth.m_14179_(pt, pl.f_20886_, pl.f_20885_) * (float) (Math.PI / 180.0);
        // This is perpendicular to renderedPoint's forward vector and stays horizontal, so the
        // beams sit side by side regardless of pitch. Yaw 0 gives (1, 0, 0).
        Vec3 left = new Vec3(Mth.m_14089_(yaw), 0, Mth.m_14031_(yaw));
        // First-person: push them forward and a bit below the crosshair.
        // Third person keeps them at his face.
        double side = firstPerson ? 0.18 : 0.12;
        Vec3 base = eye.m_82549_(look.m_82490_(firstPerson ? 0.6 : 0.27))
                .m_82520_(0, firstPerson ? -0.14 : 0.02, 0);
        return new Vec3[]{ base.m_82549_(left.m_82490_(side)),
                           base.m_82546_(left.m_82490_(side)) };
    }

    /** What the player's look ray hits within laser range — a block face or nothing. */
    private static HitResult hit(Player pl, float pt) {
        // This is recomputed each frame with pt and each tick with 1.0. On a miss, the beam still
        // runs to the returned location.
        return pl.m_19907_(Config.get(Config.SERVER.laserRange, 64.0), pt, false);
    }

    public static void render(RenderLevelStageEvent event) {
        if (ClientFx.disabled) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Camera cam = event.getCamera();
        Vec3 camPos = cam.m_90583_();
        float pt = event.getPartialTick();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = null;
        float time = ClientAnim.now(pt);

        ClientFx.setFadeCamera(camPos);
        for (Player pl : mc.f_91073_.m_6907_()) {
            if (!ClientPowerState.isLaser(pl.m_19879_())) continue;
            // A consumer is taken only when some player has a laser. Otherwise nothing is flushed
            // at the end.
            if (vc == null) vc = buffers.m_6299_(RenderType.m_110502_());
            // Own player in first person: beam origins and eye flares are
            // placed and sized for the first-person view.
            boolean firstPerson = (pl == mc.f_91074_)
                    && mc.f_91066_.m_92176_().m_90612_();
            HitResult hr = hit(pl, pt);
            Vec3 end = hr.m_82450_();

            pose.m_85836_();
            // Vertices are given in world coordinates, and this translation makes them
            // camera-relative. It is pushed and popped per player.
            pose.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // Flicker ranges from 0.65 to 1.05.
            float flicker = 0.85F + 0.15F * Mth.m_14031_(time * 2.1F) + 0.05F * Mth.m_14031_(time * 7.3F);

            for (Vec3 from : eyes(pl, pt, firstPerson)) {
                float len = (float) from.m_82554_(end);
                // At 6 blocks grow is 0.5, so the outer shell's far half-width is 0.17 × flicker.
                // It reaches 1.5 times that from 12 blocks on.
                float grow = Math.min(1.0F, len / 12.0F); // longer beams get a wider far end
                taper(vc, m, from, end, camPos, 0.012F, 0.17F * flicker * (0.5F + grow), 0.55F, 0.75F, 1.0F, 0.32F); // broad outer shell
                taper(vc, m, from, end, camPos, 0.008F, 0.065F * (0.5F + grow), 0.85F, 0.93F, 1.0F, 0.85F);          // beam body
                taper(vc, m, from, end, camPos, 0.003F, 0.018F, 1.0F, 1.0F, 1.0F, 1.0F);                               // white-hot filament
                helix(vc, m, from, end, camPos, time, len);                                                            // the ribbon curling around it

                float flare = firstPerson ? 0.05F : 0.22F;
                ClientFx.billboardGlow(vc, m, from, camPos, flare * flicker, 0.7F, 0.85F, 1.0F, 0.9F);
                ClientFx.billboardGlow(vc, m, from, camPos, flare * 0.4F, 1.0F, 1.0F, 1.0F, 1.0F);
            }
            // Impact glows are drawn only on a real hit; the beam itself is drawn either way.
            if (hr.m_6662_() != HitResult.Type.MISS) {
                ClientFx.billboardGlow(vc, m, end, camPos, 0.9F * flicker, 0.6F, 0.8F, 1.0F, 0.7F);   // impact glow
                ClientFx.billboardGlow(vc, m, end, camPos, 0.35F * flicker, 1.0F, 1.0F, 1.0F, 1.0F);
            }
            pose.m_85849_();
        }
        // This flushes the single render type used above, once, after all players.
        if (vc != null) buffers.m_109912_(RenderType.m_110502_());
    }

    /** A thin ribbon spiraling around the beam, fading out toward the end. */
    private static void helix(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 cam, float time, float len) {
        Vec3 d = b.m_82546_(a);
        // A near-zero span has no direction to build a basis from.
        if (d.m_82556_() < 1e-4) return;
        Vec3 dn = d.m_82541_();
        // Perpendicular basis; fall back to the X axis when the beam is near vertical.
        Vec3 u = Math.abs(dn.f_82480_) < 0.95 ? dn.m_82537_(new Vec3(0, 1, 0)).m_82541_()
                                              : dn.m_82537_(new Vec3(1, 0, 0)).m_82541_();
        Vec3 w = dn.m_82537_(u).m_82541_();
        // At least 8 segments, otherwise about 3 per block: a 10-block beam gets 30.
        int seg = Math.max(8, (int) (len * 3.0F));
        Vec3 prev = a;
        for (int i = 1; i <= seg; i++) {
            float t = (float) i / seg;
            // The ribbon turns about 2.2 radians per block and rotates over time.
            double ang = t * len * 2.2 - time * 0.9;
            // The radius grows over the first sixth of the span, then narrows to about 70% of 0.07
            // at the far end.
            double r = 0.07 * Math.min(1.0F, t * 6.0F) * (1.0 - t * 0.3);
            Vec3 p = a.m_82549_(d.m_82490_(t))
                    .m_82549_(u.m_82490_(Math.cos(ang) * r))
                    .m_82549_(w.m_82490_(Math.sin(ang) * r));
            float al = 0.6F * (1.0F - t);
            ClientFx.beamSeg(vc, m, prev, p, cam, 0.012F, 0.8F, 0.9F, 1.0F, al, al);
            prev = p;
        }
    }

    /** Camera-facing strip along the span, its half-width going from
     *  {@code wa} to {@code wb}, drawn in segments so it keeps facing the
     *  camera along its whole length. */
    private static void taper(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 cam,
                              float wa, float wb, float r, float g, float bl, float alpha) {
        Vec3 d = b.m_82546_(a);
        // A zero-length span yields no strip direction.
        if (d.m_82556_() < 1e-6) return;
        // A 10-block beam gets 15 segments; beams of 32 blocks or more are capped at 48.
        int seg = Mth.m_14045_((int) (d.m_82553_() * 1.5), 4, 48); // ~1 strip per 2/3 block
        for (int i = 0; i < seg; i++) {
            float t0 = i / (float) seg, t1 = (i + 1) / (float) seg;
            Vec3 p0 = a.m_82549_(d.m_82490_(t0)), p1 = a.m_82549_(d.m_82490_(t1));
            // The strip's side vector is perpendicular to both the beam and the view toward the
            // segment's midpoint, so each segment faces the camera.
            Vec3 s = d.m_82537_(cam.m_82546_(p0.m_82549_(p1).m_82490_(0.5)));
            // This happens when the camera lies on the beam's line; that segment is skipped.
            if (s.m_82556_() < 1e-8) continue;
            s = s.m_82541_();
            float w0 = Mth.m_14179_(t0, wa, wb), w1 = Mth.m_14179_(t1, wa, wb);
            ClientFx.quad(vc, m,
                    p0.m_82549_(s.m_82490_(w0)), p0.m_82546_(s.m_82490_(w0)),
                    p1.m_82546_(s.m_82490_(w1)), p1.m_82549_(s.m_82490_(w1)),
                    r, g, bl, alpha, alpha);
        }
    }

    /** Impact particles where each active laser hits. */
    public static void tick() {
        if (ClientFx.disabled) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        RandomSource r = level.f_46441_;
        for (Player pl : level.m_6907_()) {
            if (!ClientPowerState.isLaser(pl.m_19879_())) continue;
            HitResult hr = hit(pl, 1.0F);
            if (hr.m_6662_() == HitResult.Type.MISS) continue;
            Vec3 e = hr.m_82450_();
            // A block hit uses the hit face's direction; anything else uses the reversed look
            // vector.
            Vec3 n = hr instanceof BlockHitResult bhr ? Vec3.m_82528_(bhr.m_82434_().m_122436_())
                                                      : pl.m_20154_().m_82548_();
            for (int i = 0; i < 4; i++) { // sparks splaying off the hit face
                Vec3 v = n.m_82490_(0.15 + r.m_188500_() * 0.2)
                        .m_82520_(r.m_188583_() * 0.15, r.m_188500_() * 0.2, r.m_188583_() * 0.15);
                level.m_7106_(ParticleTypes.f_175830_, e.f_82479_, e.f_82480_, e.f_82481_, v.f_82479_ * 3, v.f_82480_ * 3, v.f_82481_ * 3);
            }
            level.m_7106_(ParticleTypes.f_123810_, e.f_82479_, e.f_82480_, e.f_82481_,
                    n.f_82479_ * 0.05 + r.m_188583_() * 0.03, 0.04, n.f_82481_ * 0.05 + r.m_188583_() * 0.03);
            // Each of these extras fires randomly per tick, one at half odds and one at
            // one-in-three.
            if (r.m_188503_(2) == 0) level.m_7106_(ParticleTypes.f_123755_, e.f_82479_ + n.f_82479_ * 0.1, e.f_82480_ + n.f_82480_ * 0.1, e.f_82481_ + n.f_82481_ * 0.1, 0, 0.05, 0);
            if (r.m_188503_(3) == 0) level.m_7106_(ParticleTypes.f_123756_, e.f_82479_, e.f_82480_, e.f_82481_, 0, 0, 0);
            // Occasional blood splat on upward-facing block hits.
            if (hr instanceof BlockHitResult bhr && bhr.m_82434_() == Direction.UP && r.m_188503_(3) == 0) {
                level.m_7106_(new GoreParticleOptions(ModParticles.BLOOD.get(), 0.07F, 0.05F, 0.04F, 1.6F),
                        e.f_82479_ + r.m_188583_() * 0.25, e.f_82480_ + 0.05, e.f_82481_ + r.m_188583_() * 0.25,
                        0, -0.05, 0);
            }
        }
    }

    private LaserRenderer() {}
}
