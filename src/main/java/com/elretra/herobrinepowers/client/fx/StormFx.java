/*
 * Runs the client side of the storm power as a three-stage visual driven by FxPacket events.
 * STORM_MARK starts a pending Storm that charges up, STORM_STRIKE fires its lightning and its
 * ground effects, and STORM_ARC adds a short bolt on its own. tick ages and culls storms and
 * bolts, spawns sparks and smoke, and eases the shared darkness level. The render methods draw
 * glows, bolts, cloud puffs and a dark sky dome from that state, all timed by ClientAnim.now. A
 * storm with struck below zero is still pending, and that flag selects the branch almost
 * everywhere.
 */
package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.render.ModRenderTypes;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.power.StormCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Chamado da tempestade: na MARCA a nuvem escura se junta acima do alvo e o céu escurece;
 * no RAIO, descarga ao chão com anéis, clarão e tremor; nos ARCOS, faíscas até as vítimas.
 */
public final class StormFx {

    /**
     * Cloud height and the leader's top are both measured from the target point c.
     */
    private static final double HEIGHT = 22.0;  // base da nuvem acima do alvo
    /**
     * Ticks over which a storm fades out once it has expired or finished its echoes.
     */
    private static final int FADE = 40;
    /**
     * Number of cloud puffs drawn for each storm.
     */
    private static final int PUFFS = 48;
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * One storm's timeline: start and charge mark the charge-up window, struck is the strike time
     * or -1 while pending, and radius and cloudR set how large it looks.
     */
    private static final class Storm {
        Vec3 c;
        int caster;
        float start, charge, struck = -1, radius, cloudR;
        float flick;                 // clarão interno, decai a cada tick
        long seed;                   // layout dos tufos
        Vec3[] leader;               // caminho do primeiro raio
    }

    /**
     * A lightning polyline with its branches, drawn for life ticks from start.
     */
    private record Bolt(Vec3[] pts, List<Vec3[]> forks, float start, float width, int life) {
        /**
         * Shorthand for a bolt with an empty, mutable list of forks.
         */
        Bolt(Vec3[] pts, float start, float width, int life) {
            this(pts, new ArrayList<>(), start, width, life);
        }
    }

    private static final List<Storm> STORMS = new ArrayList<>();
    private static final List<Bolt> BOLTS = new ArrayList<>();
    /**
     * Eased darkness level, 0 to 1, that tick updates and renderSky reads.
     */
    private static float dark;

    /**
     * Handles one storm packet, and any other effect is ignored here.
     */
    public static void onPacket(FxPacket p, Vec3 pos, Vec3 dir) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        RandomSource rnd = level.f_46441_;
        float now = ClientAnim.now(0);
        switch (p.fx) {
            case STORM_MARK -> {
                // a new mark from the same caster replaces its pending storm
                STORMS.removeIf(s -> s.caster == p.entityId && s.struck < 0);
                STORMS.add(storm(pos, p.entityId, now, Math.max(1f, p.power), rnd));
            }
            case STORM_STRIKE -> {
                Storm s = null;
                // Matches a pending storm by caster, or by lying within 6 blocks (squared distance
                // below 36) of the strike. When several match, the last one in the list wins.
                for (Storm o : STORMS) if (o.struck < 0 && (o.caster == p.entityId || o.c.m_82557_(pos) < 36)) s = o;
                // without the mark (missed packet) the cloud comes already gathered
                if (s == null) {
                    // With start set CHARGE_TICKS ago and charge set to CHARGE_TICKS, charge()
                    // already reads 1.
                    s = storm(pos, p.entityId, now - StormCaller.CHARGE_TICKS, StormCaller.CHARGE_TICKS, rnd);
                    STORMS.add(s);
                }
                // The strike power sets the blast radius, and it is never less than 1.
                strike(s, Math.max(1f, p.power), now, rnd);
            }
            case STORM_ARC -> {
                // The arc runs from pos to dir, which here is an absolute point: 17 points from
                // depth 4, width 0.22 and a 5-tick life.
                BOLTS.add(new Bolt(path(pos, dir, 0.16, rnd, 4), now, 0.22f, 5));
                ClientFx.flash(dir, 0.2f, 0.9f, 4, 0.7f, 0.8f, 1f, 0.8f);
                ClientFx.burst(ParticleTypes.f_175830_, dir, 8, 0.25, 0.15);
            }
            default -> {
            }
        }
    }

    /**
     * Builds a pending storm whose radius comes from the server config until the strike replaces
     * it with the packet's power.
     */
    private static Storm storm(Vec3 c, int caster, float start, float charge, RandomSource rnd) {
        Storm s = new Storm();
        s.c = c;
        s.caster = caster;
        s.start = start;
        s.charge = charge;
        s.radius = (float) Config.get(Config.SERVER.stormRadius, 7.0);
        // With radius 7 this gives 10 + 8.4 = 18.4.
        s.cloudR = 10f + s.radius * 1.2f; // the cloud outgrows the blast
        s.seed = rnd.m_188505_();
        // The leader runs from a point about 21.5 blocks above the target, shifted sideways by a
        // scaled gaussian, down to c. Depth 5 gives 33 points.
        s.leader = path(c.m_82520_(rnd.m_188583_() * 1.5, HEIGHT - 0.5, rnd.m_188583_() * 1.5), c, 0.1, rnd, 5);
        return s;
    }

    /**
     * Marks the storm as struck and sets the radius and cloud size from r. It then launches the
     * main bolt along the same leader that was drawn creeping down during the charge, and fires
     * the ground, cloud and screen effects sized from r.
     */
    private static void strike(Storm s, float r, float now, RandomSource rnd) {
        s.struck = now;
        s.radius = r;
        s.cloudR = 10f + r * 1.2f;
        s.flick = 1f;
        // The main bolt is 1.4 wide, lasts 9 ticks and gets 5 forks.
        BOLTS.add(forks(new Bolt(s.leader, now, 1.4f, 9), rnd, 5));
        Vec3 g = s.c.m_82520_(0, 0.1, 0);
        ClientFx.ring(g, UP, 0.5f, r * 2.2f, 1.6f, 18, 0.55f, 0.7f, 1f, 0.9f);
        ClientFx.ring(g, UP, 0.3f, r * 1.3f, 0.9f, 12, 0.9f, 0.95f, 1f, 0.9f);
        ClientFx.ring(s.c.m_82520_(0, HEIGHT - 1, 0), UP, 2f, s.cloudR * 1.3f, 2.5f, 22, 0.5f, 0.6f, 1f, 0.5f);
        ClientFx.flash(s.c.m_82520_(0, 1, 0), 2f, r * 1.3f, 14, 0.6f, 0.75f, 1f, 1f);
        ClientFx.flash(s.c.m_82520_(0, 0.5, 0), 1f, r * 0.5f, 6, 1f, 1f, 1f, 1f);
        ClientFx.disc(ParticleTypes.f_123777_, g.m_82520_(0, 0.3, 0), UP, 48, r * 0.3, 0.3 * r / 7.0);
        ClientFx.burst(ParticleTypes.f_175830_, s.c.m_82520_(0, 0.5, 0), 80, r * 0.25, 0.6);
        ClientFx.burst(ParticleTypes.f_123759_, s.c.m_82520_(0, 0.5, 0), 30, r * 0.3, 0.15);
        ClientFx.shakeAt(s.c, 12f, r * 9f);
        ClientFx.screenFlashAt(s.c, 0.9f, r * 10f, 0.8f, 0.88f, 1f);
    }

    /** Branches leave the upper two thirds of the path, on and outward. */
    private static Bolt forks(Bolt b, RandomSource rnd, int n) {
        Vec3[] p = b.pts();
        for (int k = 0; k < n && p.length > 6; k++) {
            // With the leader's 33 points, a fork starts at an index from 2 to 23. Paths with 6 or
            // fewer points get no forks.
            Vec3 a = p[2 + rnd.m_188503_(p.length * 2 / 3)];
            Vec3 d = p[p.length - 1].m_82546_(a).m_82541_()
                    .m_82549_(new Vec3(rnd.m_188583_(), 0, rnd.m_188583_()).m_82490_(0.9)).m_82541_();
            // Each branch is 3 to 7 blocks long and 9 points (depth 3) with roughness 0.18.
            b.forks().add(path(a, a.m_82549_(d.m_82490_(3 + rnd.m_188500_() * 4)), 0.18, rnd, 3));
        }
        return b;
    }

    /** Midpoint displacement: each pass halves the segments and the offset. */
    private static Vec3[] path(Vec3 a, Vec3 b, double rough, RandomSource r, int depth) {
        // Each pass turns n points into 2n - 1, so depth d yields 2^d + 1 points: 3 gives 9, 4
        // gives 17 and 5 gives 33.
        List<Vec3> pts = new ArrayList<>(List.of(a, b));
        // The first offset is length × rough, so a 22-block leader at 0.1 starts at 2.2.
        double off = a.m_82554_(b) * rough;
        for (int d = 0; d < depth; d++) {
            List<Vec3> next = new ArrayList<>();
            for (int i = 0; i < pts.size() - 1; i++) {
                next.add(pts.get(i));
                // The vertical offset is half the horizontal one, which keeps bolts mostly along
                // their course.
                next.add(pts.get(i).m_165921_(pts.get(i + 1), 0.5)
                        .m_82520_(r.m_188583_() * off, r.m_188583_() * off * 0.5, r.m_188583_() * off));
            }
            next.add(b);
            pts = next;
            off *= 0.5;
        }
        return pts.toArray(new Vec3[0]);
    }

    private static float charge(Storm s, float now) {
        // Charge progress from 0 to 1, clamped, so times before start read 0. At a mark the
        // divisor is at least 1.
        return Mth.m_14036_((now - s.start) / s.charge, 0f, 1f);
    }

    /** 0..1: grows with the charge, holds through the echoes, then fades. */
    private static float strength(Storm s, float now) {
        if (s.struck < 0) {
            float c = charge(s, now);
            // a storm whose strike never arrives dissolves on its own
            return c * c * (3 - 2 * c) * (1 - Mth.m_14036_((now - s.start - s.charge - 20) / FADE, 0f, 1f));
        }
        // After a strike it stays at 1 for AFTER_TICKS, then falls linearly to 0 over FADE ticks.
        return 1f - Mth.m_14036_((now - s.struck - StormCaller.AFTER_TICKS) / FADE, 0f, 1f);
    }

    public static void tick(ClientLevel level, RandomSource rnd) {
        float now = ClientAnim.now(0);
        // The removal times match the moments strength() reaches 0 in each branch.
        STORMS.removeIf(s -> s.struck < 0 ? now - s.start > s.charge + 20 + FADE
                : now - s.struck > StormCaller.AFTER_TICKS + FADE);
        BOLTS.removeIf(b -> now - b.start() > b.life());
        var me = Minecraft.m_91087_().f_91074_;
        float target = 0;
        for (Storm s : STORMS) {
            float lv = strength(s, now);
            // From 1 the flicker drops below renderGlow's 0.02 threshold after eight ticks.
            s.flick *= 0.6f;
            // sqrt of a uniform value spreads points evenly over a disc of 60% of the radius.
            double a = rnd.m_188500_() * Math.PI * 2, d = Math.sqrt(rnd.m_188500_()) * s.radius * 0.6;
            Vec3 at = s.c.m_82520_(Math.cos(a) * d, 0.15, Math.sin(a) * d);
            if (s.struck < 0) {
                float c = charge(s, now);
                // The chance of an inner flash rises from 5% to 30% per tick as the charge grows.
                if (rnd.m_188501_() < 0.05f + 0.25f * c) s.flick = Math.max(s.flick, 0.4f + 0.6f * rnd.m_188501_());
                // Sparks per tick go from 1 up to 5 at full charge.
                for (int i = 0; i < 1 + (int) (c * 4); i++) { // static charge: sparks rising
                    level.m_7106_(ParticleTypes.f_175830_, at.f_82479_ + rnd.m_188583_(), at.f_82480_,
                            at.f_82481_ + rnd.m_188583_(), 0, 0.05 + 0.1 * c, 0);
                }
                ClientFx.shakeAt(s.c, 0.3f + c * 1.5f, s.cloudR * 2);
            } else if (now - s.struck < StormCaller.AFTER_TICKS) { // echoes: flickers and smoke
                if (rnd.m_188501_() < 0.15f) s.flick = Math.max(s.flick, 0.3f + 0.5f * rnd.m_188501_());
                level.m_7106_(ParticleTypes.f_123777_, at.f_82479_, at.f_82480_, at.f_82481_,
                        0, 0.04 + rnd.m_188500_() * 0.04, 0);
            }
            if (me != null) {
                // full darkness under the cloud, none 64 blocks past its edge
                double dx = me.m_20185_() - s.c.f_82479_, dz = me.m_20189_() - s.c.f_82481_;
                // For example, with cloudR 18.4 and a player 50 blocks away: (50 - 18.4 - 16) / 64
                // ≈ 0.24, so near ≈ 0.76.
                float near = 1f - Mth.m_14036_((float) (Math.sqrt(dx * dx + dz * dz) - s.cloudR - 16) / 64f, 0f, 1f);
                // The storm that darkens the player most sets the target.
                target = Math.max(target, lv * near);
            }
        }
        // Closes 12% of the gap each tick, so the sky dims and clears gradually.
        dark += (target - dark) * 0.12f;
        // Snaps to exactly 0, since easing alone would never get there.
        if (target == 0 && dark < 0.003f) dark = 0;
    }

    public static float darkness() { return dark; }

    /**
     * Draws into the caller's vertex consumer and matrix, with time taken at the partial tick.
     */
    public static void renderGlow(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        float now = ClientAnim.now(pt);
        for (Storm s : STORMS) {
            float lv = strength(s, now);
            if (s.flick > 0.02f) {
                ClientFx.billboardGlow(vc, m, s.c.m_82520_(0, HEIGHT - 1.5, 0), cam, s.cloudR * 0.7f,
                        0.5f, 0.6f, 1f, 0.3f * s.flick * lv);
            }
            if (s.struck < 0) {
                float c = charge(s, now);
                // The ground glow grows with the charge and pulses between 80% and 100% of its
                // size.
                ClientFx.billboardGlow(vc, m, s.c.m_82520_(0, 0.3, 0), cam,
                        (0.6f + 1.4f * c) * (0.8f + 0.2f * Mth.m_14031_(now * 0.9f)), 0.55f, 0.7f, 1f, 0.3f + 0.4f * c);
                // the stepped leader creeps down over the last 60% of the charge
                if (c > 0.4f) {
                    // With 32 segments, c = 0.7 shows 16 of them and c = 1 shows all 32.
                    int n = (int) ((c - 0.4f) / 0.6f * (s.leader.length - 1));
                    float a = 0.35f * (0.6f + 0.4f * Mth.m_14031_(now * 3.1f));
                    for (int i = 0; i < n; i++) {
                        ClientFx.beamSeg(vc, m, s.leader[i], s.leader[i + 1], cam, 0.12f, 0.7f, 0.8f, 1f, a, a);
                    }
                }
            }
        }
        for (Bolt b : BOLTS) {
            float age = now - b.start();
            // Bolts past their life are skipped here until tick removes them.
            if (age > b.life()) continue;
            // fades and strobes
            float st = Mth.m_14031_(age * 9f);
            // Alpha falls linearly over the bolt's life, times a strobe between 0.55 and 1.
            float a = (1f - age / b.life()) * (0.55f + 0.45f * st * st);
            line(vc, m, b.pts(), cam, b.width(), a);
            for (Vec3[] f : b.forks()) line(vc, m, f, cam, b.width() * 0.5f, a * 0.8f);
        }
    }

    /**
     * Each segment is drawn twice: a wide, dim blue halo and a narrow, nearly white core.
     */
    private static void line(VertexConsumer vc, Matrix4f m, Vec3[] pts, Vec3 cam, float w, float a) {
        for (int i = 0; i < pts.length - 1; i++) {
            ClientFx.beamSeg(vc, m, pts[i], pts[i + 1], cam, w * 0.9f, 0.45f, 0.55f, 1f, 0.35f * a, 0.35f * a);
            ClientFx.beamSeg(vc, m, pts[i], pts[i + 1], cam, w * 0.22f, 0.92f, 0.95f, 1f, a, a);
        }
    }

    /**
     * Draws every visible storm's puffs into the SMOKE buffer and flushes it.
     */
    public static void renderClouds(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 cam, float pt) {
        if (STORMS.isEmpty()) return;
        float now = ClientAnim.now(pt);
        VertexConsumer vc = buffers.m_6299_(ModRenderTypes.SMOKE);
        for (Storm s : STORMS) {
            float lv = strength(s, now);
            if (lv <= 0.005f) continue;
            // g: 0 = puffs scattered far out, 1 = gathered; fading clouds drift apart
            float g = s.struck < 0 ? charge(s, now) : 1f;
            // Ease-out: a charge of 0.5 gives g = 0.75.
            g = 1f - (1f - g) * (1f - g);
            // Seeding from the storm keeps each puff's jitter, lift and size the same every frame.
            Random r = new Random(s.seed);
            for (int i = 0; i < PUFFS; i++) {
                // golden angle + sqrt radius spread the puffs evenly over the disc
                float dist = (float) Math.sqrt((i + 0.5) / PUFFS), lift = r.nextFloat() * 3.5f;
                double a = i * 2.399963 + r.nextGaussian() * 0.2 + (1 - g) * 1.6 + now * 0.004 * (1 + dist);
                // After the strike the spread grows from 1× to 1.5× of cloudR as lv falls, and
                // before gathering each puff sits 30 to 50 blocks further out, scaled by 1 - g.
                double d = dist * s.cloudR * (s.struck < 0 ? 1 : 1.5 - lv * 0.5) + (1 - g) * (30 + 20 * dist);
                Vec3 p = s.c.m_82520_(Math.cos(a) * d,
                        HEIGHT + lift + (1 - g) * 6 + Mth.m_14031_(now * 0.05f + i) * 0.3, Math.sin(a) * d);
                // darker underside; the inner flashes light the middle most
                float shade = 0.06f + 0.05f * lift / 3.5f;
                float f = s.flick * (1f - dist * 0.5f);
                // Puff size scales with cloudR / 18, and with how far the cloud has gathered.
                ClientFx.billboardGlow(vc, m, p, cam, (3.5f + r.nextFloat() * 3f) * (0.4f + 0.6f * g) * (s.cloudR / 18f),
                        shade + 0.35f * f, shade + 0.4f * f, shade * 1.3f + 0.55f * f,
                        lv * (0.55f + 0.3f * (1 - dist)));
            }
        }
        buffers.m_109912_(ModRenderTypes.SMOKE);
    }

    /** A dark dome around the camera, darkest overhead. */
    public static void renderSky(RenderLevelStageEvent event) {
        // Dimming under 0.01 is not drawn.
        if (dark <= 0.01f) return;
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(ModRenderTypes.SKY_DIM);
        Matrix4f m = event.getPoseStack().m_85850_().m_252922_(); // camera-relative
        // Elevation rings in degrees with their alpha shares, so the dome is most opaque overhead.
        // The top ring at 90° folds the last band into triangles at the zenith.
        float[] el = {-20f, 0f, 30f, 90f}, al = {0.55f, 0.7f, 0.9f, 1f};
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 16; i++) {
                // one quad per band and sector: (j, i), (j, i+1), (j+1, i+1), (j+1, i)
                for (int c = 0; c < 4; c++) {
                    // c runs (j, i), (j, i + 1), (j + 1, i + 1), (j + 1, i), and each of the 16
                    // sectors spans π / 8.
                    int up = c / 2, side = c == 1 || c == 2 ? 1 : 0;
                    sky(vc, m, el[j + up], (i + side) * Math.PI / 8, al[j + up]);
                }
            }
        }
        buffers.m_109912_(ModRenderTypes.SKY_DIM);
    }

    /**
     * Places one vertex on a sphere of radius 64 around the camera. Its alpha is dark × 0.75 ×
     * share, so it is at most 0.75 straight up.
     */
    private static void sky(VertexConsumer vc, Matrix4f m, float elev, double az, float share) {
        double e = Math.toRadians(elev), rad = 64;
        vc.m_252986_(m, (float) (Math.cos(e) * Math.cos(az) * rad), (float) (Math.sin(e) * rad),
                        (float) (Math.cos(e) * Math.sin(az) * rad))
                .m_85950_(0.04f, 0.045f, 0.07f, dark * 0.75f * share).m_5752_();
    }

    /**
     * Resets storms, bolts and darkness together.
     */
    public static void clear() {
        STORMS.clear();
        BOLTS.clear();
        dark = 0;
    }

    private StormFx() {}
}
