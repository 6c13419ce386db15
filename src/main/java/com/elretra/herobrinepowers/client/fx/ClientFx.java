/*
 * Turns incoming FxPacket events and animation changes into short-lived client visuals: expanding
 * rings, glow flashes, beams, trails and particle bursts, plus camera shake and a full-screen
 * flash tint. The packet handlers and per-entity maps queue effects, tick advances them once per
 * client tick, and render draws them each frame. State lives in static lists and id-keyed maps
 * shared by those three paths, and tick drops most of it when the client level instance changes.
 * Tick and render also drive GoreFx, MindControlFx, FireBurstFx, StormFx, VanishFx and
 * AtmosphereFx. All geometry goes out as position-and-color vertices through quad and v, with
 * alpha faded near the camera set by setFadeCamera.
 */
package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.client.ClientPowerState;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.render.HerobrineSkin;
import com.elretra.herobrinepowers.client.render.LaserRenderer;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.network.FxPacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Static-only effect hub; its lists and maps are written by onPacket, onAnim and tick and read by
 * render, so effect lifetimes are counted in ticks and smoothed with the frame's partial tick.
 */
public final class ClientFx {

    /**
     * Band in the plane perpendicular to normal whose radius moves from r0 to r1 over life ticks
     * while its alpha and width fade; age is advanced by one in each tick.
     */
    private static final class Ring {
        Vec3 center, normal;
        float r0, r1, width, red, green, blue, alpha;
        int life;
        float age;
    }

    /**
     * Camera-facing glow whose size eases from s0 to s1 over life ticks, with alpha falling off
     * quadratically.
     */
    private static final class Flash {
        Vec3 center;
        float s0, s1, red, green, blue, alpha;
        int life;
        float age;
    }

    /**
     * Active rings and flashes; ring and flash append, tick ages and prunes them, render draws
     * every entry.
     */
    private static final List<Ring> RINGS = new ArrayList<>();
    private static final List<Flash> FLASHES = new ArrayList<>();
    /**
     * Per-player list of recent rendered points, newest first, capped at 18; points are added only
     * while the player flies fast, and one is dropped per tick otherwise.
     */
    private static final Map<Integer, ArrayDeque<Vec3>> TRAILS = new HashMap<>();
    /**
     * Entity id to ticks left of the transform vortex; onAnim starts it at TRANSFORM_TICKS and
     * tick counts it down.
     */
    private static final Map<Integer, Integer> VORTEX = new HashMap<>();
    /**
     * Level instance seen on the previous tick; a different instance triggers the full reset in
     * tick.
     */
    private static ClientLevel lastLevel;

    /**
     * Shake strength for other code to read; shakeAt raises it to the largest request and tick
     * scales it by 0.82 each tick, snapping it to zero under 0.02.
     */
    public static float shake;
    /**
     * When set, tick and render return immediately, so effects neither age nor draw.
     */
    public static boolean disabled;

    /**
     * Full-screen flash strength with its tint in flashR, flashG and flashB; tick scales it by
     * 0.86 per tick and zeroes it under 0.01.
     */
    public static float screenFlash;
    public static float flashR = 1f, flashG = 1f, flashB = 1f;

    /**
     * Random source of the loaded level, or a newly created one when no level is loaded.
     */
    private static RandomSource rand() {
        return Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.f_46441_ : RandomSource.m_216327_();
    }

    /**
     * Queues a ring at c: life in ticks, radius from r0 to r1, band width, then color and starting
     * alpha. A normal close to zero length falls back to straight up, and any other normal is
     * stored at unit length, so callers may pass raw directions.
     */
    public static void ring(Vec3 c, Vec3 normal, float r0, float r1, float width,
                            int life, float r, float g, float b, float a) {
        Ring ring = new Ring();
        ring.center = c;
        ring.normal = normal.m_82556_() < 1.0e-6 ? new Vec3(0, 1, 0) : normal.m_82541_();
        ring.r0 = r0;
        ring.r1 = r1;
        ring.width = width;
        ring.life = life;
        ring.red = r;
        ring.green = g;
        ring.blue = b;
        ring.alpha = a;
        RINGS.add(ring);
    }

    /**
     * Queues a glow at c growing from s0 to s1 over life ticks, in the given color and starting
     * alpha.
     */
    public static void flash(Vec3 c, float s0, float s1, int life,
                             float r, float g, float b, float a) {
        Flash f = new Flash();
        f.center = c;
        f.s0 = s0;
        f.s1 = s1;
        f.life = life;
        f.red = r;
        f.green = g;
        f.blue = b;
        f.alpha = a;
        FLASHES.add(f);
    }

    /**
     * Requests shake that falls off linearly with the local player's distance from pos: full
     * strength at pos, zero at radius and beyond. Example: strength 5, radius 32, player 8 away
     * gives 5 × 0.75 = 3.75. It only raises the current value, so overlapping requests keep the
     * strongest.
     */
    public static void shakeAt(Vec3 pos, float strength, float radius) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        double d = p.m_20182_().m_82554_(pos);
        if (d > radius) return;
        shake = Math.max(shake, strength * (float) (1.0 - d / radius));
    }

    /**
     * Uses the same linear falloff as shakeAt. Strength and color are replaced only when the new
     * strength beats the current flash, so a weaker far flash cannot recolor a stronger one that
     * is already fading.
     */
    public static void screenFlashAt(Vec3 pos, float strength, float radius,
                                     float r, float g, float b) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        double d = p.m_20182_().m_82554_(pos);
        if (d > radius) return;
        float s = strength * (float) (1.0 - d / radius);
        if (s > screenFlash) {
            screenFlash = s;
            flashR = r;
            flashG = g;
            flashB = b;
        }
    }

    /**
     * Spawns count particles around c with Gaussian offsets scaled by spread. Each particle moves
     * in a random direction at 40% to 100% of speed. It does nothing without a level, and with
     * speed 0 the particles start at rest.
     */
    public static void burst(ParticleOptions type, Vec3 c, int count, double spread, double speed) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        RandomSource r = level.f_46441_;
        for (int i = 0; i < count; i++) {
            // A normalized Gaussian triple gives a direction spread evenly over the sphere; it is
            // then scaled by speed × (0.4 to 1.0).
            Vec3 v = new Vec3(r.m_188583_(), r.m_188583_(), r.m_188583_())
                    .m_82541_().m_82490_(speed * (0.4 + r.m_188500_() * 0.6));
            level.m_7106_(type,
                    c.f_82479_ + r.m_188583_() * spread,
                    c.f_82480_ + r.m_188583_() * spread,
                    c.f_82481_ + r.m_188583_() * spread,
                    v.f_82479_, v.f_82480_, v.f_82481_);
        }
    }

    /**
     * Spawns count particles around a circle of the given radius in the plane perpendicular to
     * normal, each moving outward at 80% to 120% of speed. A count of zero spawns nothing.
     */
    public static void disc(ParticleOptions type, Vec3 c, Vec3 normal, int count,
                            double radius, double speed) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Vec3[] basis = basis(normal);
        for (int i = 0; i < count; i++) {
            // Even angular spacing of 2π/count plus up to 0.2 rad of jitter; count 24 gives 15°
            // steps with up to about 11° extra.
            double a = i * Math.PI * 2.0 / count + level.f_46441_.m_188500_() * 0.2;
            Vec3 dir = basis[0].m_82490_(Math.cos(a)).m_82549_(basis[1].m_82490_(Math.sin(a)));
            Vec3 at = c.m_82549_(dir.m_82490_(radius));
            Vec3 v = dir.m_82490_(speed * (0.8 + level.f_46441_.m_188500_() * 0.4));
            level.m_7106_(type, at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
        }
    }

    /**
     * Returns two unit vectors perpendicular to n and to each other, spanning the plane that n is
     * normal to. The helper axis is world up, except when n lies within about 18° of vertical (|y|
     * ≥ 0.95). There the cross product with up would be tiny, so world X is used instead.
     */
    public static Vec3[] basis(Vec3 n) {
        Vec3 nn = n.m_82541_();
        Vec3 a = Math.abs(nn.f_82480_) < 0.95 ? nn.m_82537_(new Vec3(0, 1, 0)).m_82541_()
                : nn.m_82537_(new Vec3(1, 0, 0)).m_82541_();
        Vec3 b = nn.m_82537_(a).m_82541_();
        return new Vec3[]{a, b};
    }

    /**
     * Dispatches one FxPacket. pos is the origin, dir a direction that is not normalized here, and
     * power an effect-specific scale. Most kinds combine ring, flash, disc, burst, shakeAt and
     * screenFlashAt. Gore, mind control, fire, vanish and storm kinds are forwarded to their own
     * classes.
     */
    public static void onPacket(FxPacket p) {
        Vec3 pos = new Vec3(p.x, p.y, p.z);
        Vec3 dir = new Vec3(p.dx, p.dy, p.dz);
        switch (p.fx) {
            case PUNCH_SHOCKWAVE -> {
                // Three rings step along dir at 0.6, 1.9 and 3.2 times dir. Each is larger,
                // longer-lived and fainter than the one before: i = 2 gives radius 0.6 to 4.8, 13
                // ticks and alpha 0.45.
                for (int i = 0; i < 3; i++) {
                    Vec3 c = pos.m_82549_(dir.m_82490_(0.6 + i * 1.3));
                    ring(c, dir, 0.2f + i * 0.2f, 2.2f + i * 1.3f, 0.45f,
                            9 + i * 2, 0.85f, 0.9f, 1.0f, 0.75f - i * 0.15f);
                }
                flash(pos.m_82549_(dir.m_82490_(0.5)), 0.6f, 2.2f, 5, 1f, 0.95f, 0.85f, 0.9f);
                // Seven small bursts at 1.1-unit steps along dir, with spread growing from 0.15 to
                // 1.05, give a widening cone.
                for (int i = 1; i <= 7; i++) {
                    burst(ParticleTypes.f_123796_, pos.m_82549_(dir.m_82490_(i * 1.1)),
                            4, 0.15 * i, 0.08);
                }
                disc(ParticleTypes.f_123796_, pos.m_82549_(dir.m_82490_(1.5)), dir, 24, 0.4, 0.35);
                burst(ParticleTypes.f_123766_, pos.m_82549_(dir.m_82490_(1.6)), 2, 0.2, 0.0);
                shakeAt(pos, 3.0f, 24.0f);
            }
            case CRATER -> {
                // The ring and disc lie perpendicular to dir, so the crater faces whatever surface
                // normal the packet carries.
                ring(pos, dir, 0.4f, 5.5f, 0.7f, 14, 1f, 0.85f, 0.6f, 0.7f);
                flash(pos, 1.0f, 3.5f, 6, 1f, 0.8f, 0.5f, 0.8f);
                disc(ParticleTypes.f_123777_, pos, dir, 20, 1.0, 0.12);
                burst(ParticleTypes.f_123759_, pos, 30, 1.0, 0.25);
                shakeAt(pos, 5.0f, 32.0f);
            }
            case SONIC_BOOM -> {
                // Two smaller, shorter-lived rings sit 1.5 and 3 units behind pos against dir,
                // forming a receding cone behind the main ring.
                ring(pos, dir, 0.8f, 9.0f, 1.0f, 16, 0.9f, 0.95f, 1.0f, 0.85f);
                ring(pos.m_82546_(dir.m_82490_(1.5)), dir, 0.5f, 6.0f, 0.6f, 12, 0.7f, 0.85f, 1.0f, 0.6f);
                ring(pos.m_82546_(dir.m_82490_(3.0)), dir, 0.3f, 4.0f, 0.4f, 10, 0.6f, 0.8f, 1.0f, 0.45f);
                flash(pos, 1.5f, 6.0f, 6, 1f, 1f, 1f, 1f);
                disc(ParticleTypes.f_123796_, pos, dir, 64, 1.4, 0.45);
                burst(ParticleTypes.f_123813_, pos, 3, 0.6, 0.0);
                shakeAt(pos, 7.0f, 64.0f);
                // The screen flash reaches only viewers within 6 blocks, while the shake reaches
                // 64.
                screenFlashAt(pos, 0.55f, 6.0f, 1f, 1f, 1f);
            }
            case CRASH -> {
                // power is floored at 2, so the outer ring reaches at least 4.4 blocks; power 5
                // gives 11 blocks and a flash growing to 7.5.
                float s = Math.max(2.0f, p.power);
                ring(pos.m_82520_(0, 0.15, 0), new Vec3(0, 1, 0), 0.5f, s * 2.2f, 1.2f, 18,
                        1f, 0.7f, 0.35f, 0.85f);
                ring(pos.m_82520_(0, 0.15, 0), new Vec3(0, 1, 0), 0.3f, s * 1.3f, 0.7f, 12,
                        1f, 0.95f, 0.8f, 0.8f);
                flash(pos.m_82520_(0, 1.0, 0), 2.0f, s * 1.5f, 8, 1f, 0.7f, 0.3f, 1.0f);
                disc(ParticleTypes.f_123777_, pos.m_82520_(0, 0.3, 0), new Vec3(0, 1, 0), 40, 1.5, 0.25);
                burst(ParticleTypes.f_123756_, pos.m_82520_(0, 0.5, 0), 20, 1.0, 0.4);
                shakeAt(pos, 10.0f, 64.0f);
                screenFlashAt(pos, 0.4f, 8.0f, 1f, 0.8f, 0.5f);
            }
            case IMPACT -> {
                // power is floored at 1; power 2 gives a ring out to 8 blocks, a disc of radius 3
                // and shake strength 8.
                float s = Math.max(1.0f, p.power);
                ring(pos.m_82520_(0, 0.2, 0), new Vec3(0, 1, 0), 0.5f, 3.0f + s * 2.5f, 1.0f, 18,
                        1f, 0.85f, 0.65f, 0.75f);
                flash(pos.m_82520_(0, 1.0, 0), 1.0f, 2.0f + s * 1.5f, 7, 1f, 0.8f, 0.6f, 0.8f);
                disc(ParticleTypes.f_123777_, pos.m_82520_(0, 0.3, 0), new Vec3(0, 1, 0), 30, 1.0 + s, 0.18);
                burst(ParticleTypes.f_123759_, pos.m_82520_(0, 0.5, 0), 40, 1.0 + s * 0.5, 0.3);
                shakeAt(pos, 4.0f + s * 2.0f, 48.0f);
            }
            case LIFT -> {
                // power is floored at 1; both rings grow by one block per point of power.
                float s = Math.max(1.0f, p.power);
                ring(pos, new Vec3(0, 1, 0), 0.5f, 2.0f + s, 0.5f, 14, 0.75f, 0.3f, 1f, 0.8f);
                ring(pos.m_82520_(0, 1.0, 0), new Vec3(0, 1, 0), 0.5f, 1.5f + s, 0.35f, 12,
                        0.9f, 0.6f, 1f, 0.6f);
                flash(pos, 0.8f, 1.5f + s * 0.6f, 6, 0.7f, 0.3f, 1f, 0.8f);
                burst(ParticleTypes.f_123789_, pos, 60, 0.8 + s * 0.3, 0.25);
                burst(ParticleTypes.f_123759_, pos, 20, 0.8 + s * 0.3, 0.1);
                shakeAt(pos, 2.5f + s * 0.5f, 32.0f);
            }
            case TRANSFORM_BURST -> {
                // Two floor rings 0.8 below pos, plus two vertical rings on the X and Z axes
                // crossing at pos.
                ring(pos.m_82520_(0, -0.8, 0), new Vec3(0, 1, 0), 0.5f, 16f, 1.6f, 22,
                        0.75f, 0.2f, 1f, 0.9f);
                ring(pos.m_82520_(0, -0.8, 0), new Vec3(0, 1, 0), 0.3f, 10f, 0.9f, 16, 1f, 1f, 1f, 0.9f);
                ring(pos, new Vec3(1, 0, 0), 0.3f, 7f, 0.6f, 14, 1f, 0.9f, 1f, 0.6f);
                ring(pos, new Vec3(0, 0, 1), 0.3f, 7f, 0.6f, 14, 1f, 0.9f, 1f, 0.6f);
                flash(pos, 2.0f, 9.0f, 10, 1f, 1f, 1f, 1f);
                burst(ParticleTypes.f_123810_, pos, 80, 0.4, 0.6);
                burst(ParticleTypes.f_123745_, pos, 60, 0.6, 0.35);
                burst(ParticleTypes.f_123755_, pos, 40, 1.0, 0.15);
                shakeAt(pos, 9.0f, 48.0f);
                screenFlashAt(pos, 0.9f, 20.0f, 1f, 1f, 1f);
            }
            case TAKEOFF -> {
                ring(pos.m_82520_(0, 0.1, 0), new Vec3(0, 1, 0), 0.3f, 5f, 0.8f, 12, 0.9f, 0.95f, 1f, 0.8f);
                ring(pos.m_82520_(0, 0.1, 0), new Vec3(0, 1, 0), 0.2f, 3f, 0.5f, 9, 1f, 1f, 1f, 0.9f);
                disc(ParticleTypes.f_123777_, pos.m_82520_(0, 0.2, 0), new Vec3(0, 1, 0), 24, 0.6, 0.22);
                disc(ParticleTypes.f_123796_, pos.m_82520_(0, 0.2, 0), new Vec3(0, 1, 0), 30, 0.5, 0.35);
                flash(pos.m_82520_(0, 0.5, 0), 0.6f, 2.5f, 5, 1f, 1f, 1f, 0.7f);
                shakeAt(pos, 3.0f, 20.0f);
            }
            case LANDING -> {
                // power is floored at 0.6, which gives the smallest landing: ring out to 4.5, 29
                // disc particles and, when debris spawns, 18 block particles.
                float s = Math.max(0.6f, p.power);
                ring(pos.m_82520_(0, 0.1, 0), new Vec3(0, 1, 0), 0.3f, 3.0f + s * 2.5f, 0.9f, 15, 1f, 0.95f, 0.9f, 0.85f);
                ring(pos.m_82520_(0, 0.1, 0), new Vec3(0, 1, 0), 0.2f, 1.5f + s * 1.5f, 0.5f, 10, 1f, 1f, 1f, 0.9f);
                flash(pos.m_82520_(0, 0.3, 0), 0.8f, 1.5f + s, 6, 1f, 0.95f, 0.85f, 0.8f);
                disc(ParticleTypes.f_123777_, pos.m_82520_(0, 0.2, 0), new Vec3(0, 1, 0),
                        (int) (20 + 15 * s), 0.6, 0.15 + 0.07 * s);
                // The block half a block under the landing point supplies debris particles only
                // when a level is loaded and that block is not air.
                BlockPos below = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_ - 0.5, pos.f_82481_);
                ClientLevel lvl = Minecraft.m_91087_().f_91073_;
                if (lvl != null && !lvl.m_8055_(below).m_60795_()) {
                    burst(new BlockParticleOption(ParticleTypes.f_123794_, lvl.m_8055_(below)),
                            pos.m_82520_(0, 0.2, 0), (int) (30 * s), 0.6, 0.35);
                }
                shakeAt(pos, 3.0f + s * 2.0f, 32.0f);
            }
            case OMEGA_BEAM -> {
                // Registers a Beam for drawBeams; power is its length in blocks, and dir is
                // normalized here.
                Beam b = new Beam();
                b.start = pos;
                b.dir = dir.m_82541_();
                b.length = p.power;
                BEAMS.add(b);
                Vec3 end = pos.m_82549_(b.dir.m_82490_(b.length));
                // One ring every 6 blocks starting 2 blocks out, with life rising one tick every
                // third ring. Length 40 yields 7 rings at 2 through 38 with lives 10, 10, 10, 11,
                // 11, 11, 12.
                for (int i = 0; i * 6 < b.length; i++) {
                    ring(pos.m_82549_(b.dir.m_82490_(2 + i * 6)), b.dir, 0.6f, 4.5f, 0.7f,
                            10 + i / 3, 0.85f, 0.92f, 1f, 0.75f);
                }
                flash(pos.m_82549_(b.dir.m_82490_(1.2)), 1.5f, 5.0f, 8, 0.85f, 0.92f, 1f, 1f);
                flash(end, 3.0f, 12.0f, 14, 1f, 0.95f, 0.85f, 1f);
                ClientLevel lvl = Minecraft.m_91087_().f_91073_;
                if (lvl != null) {
                    RandomSource r = lvl.f_46441_;
                    for (int i = 0; i < 160; i++) {
                        // Particles scatter from 8 blocks out to the end. Math.max keeps the span
                        // at least 1, so beams of 9 blocks or less place them between 8 and 9
                        // blocks.
                        double d = 8 + r.m_188500_() * Math.max(1, b.length - 8);
                        Vec3 at = pos.m_82549_(b.dir.m_82490_(d))
                                .m_82520_(r.m_188583_() * 1.4, r.m_188583_() * 1.4, r.m_188583_() * 1.4);
                        // About one particle in four uses the first type, the rest the second.
                        lvl.m_7106_(r.m_188503_(4) == 0 ? ParticleTypes.f_123755_ : ParticleTypes.f_175830_,
                                at.f_82479_, at.f_82480_, at.f_82481_,
                                r.m_188583_() * 0.15, r.m_188583_() * 0.15, r.m_188583_() * 0.15);
                    }
                }
                // Shake is requested from both ends; shakeAt keeps the larger one for the local
                // player.
                shakeAt(pos, 14.0f, 64.0f);
                shakeAt(end, 10.0f, 48.0f);
                screenFlashAt(pos, 0.85f, 24.0f, 0.9f, 0.95f, 1f);
            }
            // entity may return null for a negative or unknown id; the gore handlers receive
            // whatever it returns.
            case BLEED -> GoreFx.bleed(entity(p.entityId), pos, dir, p.power);
            case GORE_DEATH -> GoreFx.death(entity(p.entityId), pos, dir, false, p.power);
            case GORE_EXPLODE -> GoreFx.death(entity(p.entityId), pos, dir, true, p.power);
            case VAPORIZE -> GoreFx.vaporize(entity(p.entityId), pos);
            // Several related kinds share one handler each, which tells them apart from p itself.
            case MIND_CONTROL, MIND_RELEASE -> MindControlFx.onPacket(p, pos);
            case FIRE_BURST -> FireBurstFx.onPacket(p, pos);
            case VANISH, APPEAR -> VanishFx.onPacket(p, pos);
            case STORM_MARK, STORM_STRIKE, STORM_ARC -> StormFx.onPacket(p, pos, dir);
            // Greyish floor ring and slow bursts with mild shake.
            case REVERT_BURST -> {
                ring(pos.m_82520_(0, -0.8, 0), new Vec3(0, 1, 0), 0.3f, 5f, 0.6f, 14, 0.8f, 0.8f, 0.8f, 0.5f);
                burst(ParticleTypes.f_123755_, pos, 40, 0.5, 0.08);
                burst(ParticleTypes.f_123783_, pos, 60, 0.8, 0.05);
                shakeAt(pos, 2.0f, 16.0f);
            }
            // Any other kind is ignored here.
            default -> {
            }
        }
    }

    /**
     * Looks up an entity in the current level; a negative id or a missing level yields null.
     */
    private static Entity entity(int id) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return level != null && id >= 0 ? level.m_6815_(id) : null;
    }

    /**
     * Straight beam from start along unit dir for length blocks; tickOmega adds one to age per
     * tick and removes the beam on the tick age passes LIFE.
     */
    private static final class Beam {
        static final int LIFE = 18;
        Vec3 start, dir;
        float length;
        int age;
    }

    private static final List<Beam> BEAMS = new ArrayList<>();
    /**
     * Entity id to ticks charged so far for OMEGA_CHARGE; onAnim resets it to 0, and tickOmega
     * drops it once past OMEGA_CHARGE_TICKS or when the entity is gone.
     */
    private static final Map<Integer, Integer> CHARGING = new HashMap<>();
    /** Camera position used to fade geometry that comes close to the viewer */
    private static Vec3 fadeCam;

    /**
     * Ages the beams, then advances each charging entity. c runs from 0 to 1 over
     * OMEGA_CHARGE_TICKS and scales particle counts, ring size and alpha, and shake. The local
     * player in first-person view gets a smaller set gathered 1.2 blocks ahead of the eye, so it
     * appears in front of the camera. Everyone else gets particles pulled in toward a point 0.3
     * ahead of the eyes.
     */
    private static void tickOmega(ClientLevel level, RandomSource rnd) {
        // Pre-increment: the age is raised first and the beam is dropped as soon as it exceeds
        // LIFE.
        BEAMS.removeIf(b -> ++b.age > Beam.LIFE);
        Iterator<Map.Entry<Integer, Integer>> it = CHARGING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> en = it.next();
            Entity e = level.m_6815_(en.getKey());
            int t = en.getValue() + 1;
            // Removal goes through the iterator so the map can shrink while being walked.
            if (e == null || t > ClientAnim.OMEGA_CHARGE_TICKS) {
                it.remove();
                continue;
            }
            en.setValue(t);
            float c = (float) t / ClientAnim.OMEGA_CHARGE_TICKS;
            // Client players use the eye point from HerobrineSkin.renderedPoint at their eye
            // height; other entities use their plain eye position.
            Vec3 eye = e instanceof AbstractClientPlayer acp
                    ? HerobrineSkin.renderedPoint(acp, 1f, e.m_20192_())
                    : e.m_146892_();
            Minecraft mc = Minecraft.m_91087_();
            boolean myView = e == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
            if (myView) {
                Vec3 focus = eye.m_82549_(e.m_20154_().m_82490_(1.2));
                // Particle count grows from 2 to 8 over the charge; c = 0.5 gives 5 per tick.
                int n = 2 + (int) (c * 6);
                for (int i = 0; i < n; i++) {
                    Vec3 from = focus.m_82549_(e.m_20154_().m_82490_(1.5 + rnd.m_188500_()))
                            .m_82549_(new Vec3(rnd.m_188583_(), rnd.m_188583_(), rnd.m_188583_())
                                    .m_82541_().m_82490_(1.2));
                    // Velocity is a quarter of the offset to the focus, so particles converge on
                    // it.
                    Vec3 v = focus.m_82546_(from).m_82490_(0.25);
                    level.m_7106_(ParticleTypes.f_175830_, from.f_82479_, from.f_82480_, from.f_82481_,
                            v.f_82479_, v.f_82480_, v.f_82481_);
                }
                // Every 4th tick a ring contracts from 1.4 − 0.8c down to 0.2, brighter as the
                // charge fills.
                if (t % 4 == 0) {
                    ring(focus, e.m_20154_(), 1.4f - c * 0.8f, 0.2f, 0.12f, 5,
                            0.85f, 0.92f, 1f, 0.3f + c * 0.5f);
                }
                shakeAt(eye, 0.5f + c * 3.0f, 24.0f);
                continue;
            }
            eye = eye.m_82549_(e.m_20154_().m_82490_(0.3));
            // 4 to 18 particles per tick; c = 0.5 gives 11.
            int n = 4 + (int) (c * 14);
            for (int i = 0; i < n; i++) {
                Vec3 from = eye.m_82549_(new Vec3(rnd.m_188583_(), rnd.m_188583_(), rnd.m_188583_())
                        .m_82541_().m_82490_(2.5 + rnd.m_188500_() * 2.0));
                Vec3 v = eye.m_82546_(from).m_82490_(0.18);
                level.m_7106_(rnd.m_188503_(3) == 0 ? ParticleTypes.f_175830_ : ParticleTypes.f_123810_,
                        from.f_82479_, from.f_82480_, from.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            }
            // Every 5th tick a ring contracts from 2.5 − c to 0.3.
            if (t % 5 == 0) {
                ring(eye, e.m_20154_(), 2.5f - c, 0.3f, 0.25f, 6,
                        0.85f, 0.92f, 1f, 0.4f + c * 0.5f);
            }
            shakeAt(eye, 0.5f + c * 3.0f, 24.0f);
        }
    }

    /** Beam strength over time: ramp up, brief overshoot, sustain, taper off */
    private static float omegaEnvelope(float age) {
        // Worked values: age 0 gives 0.5, age 1 gives 1.0, age 2 gives the 1.5 peak, age 4 gives
        // 1.25 and age 6 gives 1.0. It holds 1.0 until OMEGA_FIRE_TICKS − 6, then falls linearly
        // to 0 at OMEGA_FIRE_TICKS and stays clamped at 0.
        if (age < 2.0f) return 0.5f + age / 2.0f;
        if (age < 6.0f) return 1.5f - (age - 2.0f) / 4.0f * 0.5f;
        if (age < ClientAnim.OMEGA_FIRE_TICKS - 6f) return 1.0f;
        return Math.max(0.0f, (ClientAnim.OMEGA_FIRE_TICKS - age) / 6.0f);
    }

    /**
     * Far end of the omega beam: the hit location of a pick along the player's view out to the
     * configured omegaRange, with 160 passed to Config.get as the default.
     */
    private static Vec3 omegaEnd(Player pl, float pt) {
        double range = Config.get(Config.SERVER.omegaRange, 160.0);
        return pl.m_19907_(range, pt, false).m_82450_();
    }

    /**
     *  The omega fire: lines from both eyes converge on a merge point, from which a
     *  layered beam runs to the point the player looks at, with pulses, arcs and glows.
     */
    private static void drawOmega(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        float time = ClientAnim.now(pt);
        for (Player pl : mc.f_91073_.m_6907_()) {
            // A negative age means the player is not in OMEGA_FIRE; such players, and near-zero
            // envelopes, draw nothing.
            float age = ClientAnim.age(pl, AnimPacket.Anim.OMEGA_FIRE, pt);
            if (age < 0) {
                continue;
            }
            float k = omegaEnvelope(age);
            if (k <= 0.01f) {
                continue;
            }
            // In the local first-person view the merge point sits 3 blocks out from the eye and
            // 0.42 lower, and the main tubes are scaled by 0.4.
            boolean firstPerson = pl == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
            Vec3[] eyes = LaserRenderer.eyePoints(pl, pt, firstPerson);
            Vec3 look = pl.m_20252_(pt);
            // origin is the midpoint between the two eye points.
            Vec3 origin = eyes[0].m_82549_(eyes[1]).m_82490_(0.5);
            // merge point: just ahead of the eyes (first person: further out and slightly lower)
            Vec3 merge = firstPerson
                    ? pl.m_20299_(pt).m_82549_(look.m_82490_(3.0)).m_82520_(0, -0.42, 0)
                    : origin.m_82549_(look.m_82490_(1.8));
            Vec3 end = omegaEnd(pl, pt);
            // If the pick lands less than half a block ahead of the merge point along the look, or
            // behind it, the end moves to half a block ahead, so the beam keeps pointing forward
            // with nonzero length.
            if (end.m_82546_(merge).m_82526_(look) < 0.5) {
                end = merge.m_82549_(look.m_82490_(0.5));
            }
            // Flicker factor between 0.86 and 1.0, built from two sines at different rates.
            float flick = 0.93f + 0.05f * Mth.m_14031_(time * 3.7f) + 0.02f * Mth.m_14031_(time * 11.3f);
            float w = k * flick;

            for (Vec3 e : eyes) {
                // each eye pours into the merge point, thin at the eye, wider at the merge
                segmented(vc, m, e, merge, cam, 0.06f, 0.55f * w, 0.75f, 0.9f, 1f, 0.75f, 6);
                // A thin white core drawn over the tinted eye strip.
                segmented(vc, m, e, merge, cam, 0.02f, 0.2f * w, 1f, 1f, 1f, 1f, 6);
            }
            // main beam: layered glow tubes, faint blue outside to a white core
            float sc = firstPerson ? 0.4f : 1.0f;
            // Tubes go outermost first with rising alpha; each widens from merge to end by about
            // 1.3 to 1.4 times.
            tube(vc, m, merge, end, cam, 0.95f * w * sc, 1.35f * w * sc, 0.4f, 0.65f, 1f, 0.1f);
            tube(vc, m, merge, end, cam, 0.62f * w * sc, 0.85f * w * sc, 0.6f, 0.8f, 1f, 0.22f);
            tube(vc, m, merge, end, cam, 0.38f * w * sc, 0.5f * w * sc, 0.85f, 0.94f, 1f, 0.45f);
            tube(vc, m, merge, end, cam, 0.17f * w * sc, 0.22f * w * sc, 1f, 1f, 1f, 0.9f);
            // outer glow, widening toward the end
            if (!firstPerson) {
                segmented(vc, m, merge, end, cam, 1.4f * w, 2.2f * w, 0.35f, 0.6f, 1f, 0.12f, 0);
            } else {
                segmented(vc, m, merge, end, cam, 0.25f * w, 0.5f * w, 0.5f, 0.75f, 1f, 0.25f, 0);
            }

            // energy pulses travelling along the beam
            double len = merge.m_82554_(end);
            Vec3 dir = end.m_82546_(merge).m_82541_();
            // One pulse per 6 blocks plus one. Each pulse cycles along at time × 2.4 + 6i modulo
            // pulses × 6, so pulses stay 6 blocks apart. Example: length 20 gives 4 pulses cycling
            // over 24 blocks, and any at 19 or beyond are skipped.
            int pulses = (int) (len / 6) + 1;
            for (int i = 0; i < pulses; i++) {
                double at = (time * 2.4 + i * 6) % (pulses * 6);
                if (at > len - 1) {
                    continue;
                }
                Vec3 a = merge.m_82549_(dir.m_82490_(at));
                Vec3 b = merge.m_82549_(dir.m_82490_(Math.min(len, at + 2.5)));
                // Each pulse is a 2.5-block segment fading from transparent at its rear to 0.45k,
                // followed by a 0.6-block tail fading back out.
                beamSeg(vc, m, a, b, cam, 1.35f * w * sc, 0.9f, 0.96f, 1f, 0f, 0.45f * k);
                beamSeg(vc, m, b, b.m_82549_(dir.m_82490_(0.6)), cam, 1.35f * w * sc,
                        0.9f, 0.96f, 1f, 0.45f * k, 0f);
            }

            // jagged energy arcs around the beam
            Vec3 u = Math.abs(dir.f_82480_) < 0.95 ? dir.m_82537_(new Vec3(0, 1, 0)).m_82541_()
                    : dir.m_82537_(new Vec3(1, 0, 0)).m_82541_();
            Vec3 v = dir.m_82537_(u).m_82541_();
            // Seeded from time × 0.25, truncated, plus the player id, so arc shapes hold for 4
            // time units, then jump, and differ between players.
            RandomSource ar = RandomSource.m_216335_((long) (time * 0.25) * 9173L + pl.m_19879_());
            for (int arc = 0; arc < 6; arc++) {
                // Each arc starts at a random distance up to len − 10 (at least 1) and takes 7
                // steps of 1.2 blocks. Its angle wanders up to ±0.8 rad per step and its radius
                // stays between 1.0 and 1.9 times w × sc.
                double s = ar.m_188500_() * Math.max(1, len - 10);
                double ang = ar.m_188500_() * Math.PI * 2;
                Vec3 prev = merge.m_82549_(dir.m_82490_(s)).m_82549_(u.m_82490_(Math.cos(ang) * 0.9 * w * sc))
                        .m_82549_(v.m_82490_(Math.sin(ang) * 0.9 * w * sc));
                for (int j = 0; j < 7; j++) {
                    ang += (ar.m_188500_() - 0.5) * 1.6;
                    double rad = (1.0 + ar.m_188500_() * 0.9) * w * sc;
                    Vec3 p = merge.m_82549_(dir.m_82490_(s + (j + 1) * 1.2))
                            .m_82549_(u.m_82490_(Math.cos(ang) * rad))
                            .m_82549_(v.m_82490_(Math.sin(ang) * rad));
                    beamSeg(vc, m, prev, p, cam, 0.05f, 0.85f, 0.93f, 1f, 0.9f * k, 0.9f * k);
                    prev = p;
                }
            }

            // glows at the merge point and at the impact point, with a white core
            billboardGlow(vc, m, merge, cam, (firstPerson ? 0.35f : 1.4f) * w, 0.75f, 0.88f, 1f, 0.8f);
            // The impact glow pulses with flick; the white core drawn after it does not.
            billboardGlow(vc, m, end, cam, (firstPerson ? 2.2f : 4.2f) * w * flick, 0.6f, 0.8f, 1f, 0.7f);
            billboardGlow(vc, m, end, cam, (firstPerson ? 1.0f : 1.8f) * w, 1f, 1f, 1f, 1f);
        }
    }

    /** Tapered tube between two points; sections the camera is inside of fade out */
    public static void tube(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 cam, float ra, float rb,
                            float r, float g, float bl, float alpha0) {
        Vec3 d = b.m_82546_(a);
        double len = d.m_82553_();
        // Tubes shorter than 0.0001 blocks draw nothing, which also keeps 1/len below finite.
        if (len < 0.0001) {
            return;
        }
        Vec3 dn = d.m_82490_(1.0 / len);
        // Same perpendicular frame rule as basis: world up unless the axis is near vertical.
        Vec3 u = Math.abs(dn.f_82480_) < 0.95 ? dn.m_82537_(new Vec3(0, 1, 0)).m_82541_()
                : dn.m_82537_(new Vec3(1, 0, 0)).m_82541_();
        Vec3 v = dn.m_82537_(u).m_82541_();
        int sides = 12;
        // One section per 2 blocks, clamped to 4..90: a 10-block tube gets 5 sections, a 400-block
        // tube 90.
        int n = Mth.m_14045_((int) (len / 2.0), 4, 90);
        Vec3[] ring0 = new Vec3[sides];
        Vec3[] ring1 = new Vec3[sides];
        // distance of the camera from the tube axis
        Vec3 rel = cam.m_82546_(a);
        // camAxis is the camera's perpendicular distance from the tube's axis line: the offset
        // from a minus its projection onto the axis.
        double camAxis = rel.m_82546_(dn.m_82490_(rel.m_82526_(dn))).m_82553_();
        for (int i = 0; i < n; i++) {
            float t0 = (float) i / n;
            float t1 = (float) (i + 1) / n;
            Vec3 c0 = a.m_82549_(d.m_82490_(t0));
            Vec3 c1 = a.m_82549_(d.m_82490_(t1));
            float r0 = Mth.m_14179_(t0, ra, rb);
            float r1 = Mth.m_14179_(t1, ra, rb);
            float rm = Math.max(0.01f, (r0 + r1) * 0.5f);
            // A section is at full alpha once the camera is 2 radii from the axis and vanishes at
            // 1.1 radii or closer. Example: rm 0.5 and camera 0.8 away give (0.8 − 0.55) / 0.45 ≈
            // 0.56 of alpha0. Since camAxis is shared, wider sections fade first.
            float alpha = alpha0 * Mth.m_14036_((float) ((camAxis - rm * 1.1) / (rm * 0.9)), 0f, 1f);
            if (alpha <= 0.003f) {
                continue;
            }
            // 12 points around each end of the section; the two arrays are refilled for every
            // section.
            for (int k = 0; k < sides; k++) {
                double ang = k * Math.PI * 2 / sides;
                Vec3 o = u.m_82490_(Math.cos(ang)).m_82549_(v.m_82490_(Math.sin(ang)));
                ring0[k] = c0.m_82549_(o.m_82490_(r0));
                ring1[k] = c1.m_82549_(o.m_82490_(r1));
            }
            for (int k = 0; k < sides; k++) {
                int k2 = (k + 1) % sides;
                // Each side quad joins neighbouring points of the two rings, with k2 wrapping the
                // last side back to the first.
                quad(vc, m, ring0[k], ring0[k2], ring1[k2], ring1[k], r, g, bl, alpha, alpha);
            }
        }
    }

    /** Camera-facing strip split into pieces, width lerped from a to b; pieces <= 0 picks a count from the length */
    public static void segmented(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 cam, float wa, float wb,
                                 float r, float g, float bl, float alpha, int pieces) {
        double len = a.m_82554_(b);
        // With pieces ≤ 0 there is one piece per 1.5 blocks, clamped to 4..120, so a 30-block
        // strip gets 20 pieces; each piece takes the width interpolated at its midpoint.
        int n = pieces > 0 ? pieces : Mth.m_14045_((int) (len / 1.5), 4, 120);
        Vec3 d = b.m_82546_(a);
        for (int i = 0; i < n; i++) {
            float t0 = (float) i / n;
            float t1 = (float) (i + 1) / n;
            beamSeg(vc, m, a.m_82549_(d.m_82490_(t0)), a.m_82549_(d.m_82490_(t1)), cam,
                    Mth.m_14179_((t0 + t1) * 0.5f, wa, wb), r, g, bl, alpha, alpha);
        }
    }

    /**
     * Per tick, for each player in OMEGA_FIRE whose envelope is above 0.05, spawns impact
     * particles at the pick point. It also adds periodic rings at the impact and 1.8 blocks ahead
     * of the eyes, and shake from both the player and the impact.
     */
    private static void tickOmegaBeams(ClientLevel level, RandomSource r) {
        for (Player pl : level.m_6907_()) {
            float age = ClientAnim.age(pl, AnimPacket.Anim.OMEGA_FIRE, 0f);
            if (age < 0 || omegaEnvelope(age) <= 0.05f) {
                continue;
            }
            Vec3 look = pl.m_20154_();
            Vec3 end = omegaEnd(pl, 1f);
            // impact sparks, flames and smoke
            for (int i = 0; i < 10; i++) {
                // Sparks fly back toward the player (look × −0.3) with Gaussian sideways spread
                // and an upward push between 0 and 0.4.
                Vec3 sv = look.m_82490_(-0.3)
                        .m_82520_(r.m_188583_() * 0.35, r.m_188500_() * 0.4, r.m_188583_() * 0.35);
                level.m_7106_(ParticleTypes.f_175830_, end.f_82479_, end.f_82480_, end.f_82481_,
                        sv.f_82479_, sv.f_82480_, sv.f_82481_);
            }
            for (int i = 0; i < 3; i++) {
                level.m_7106_(ParticleTypes.f_123756_, end.f_82479_, end.f_82480_, end.f_82481_, 0, 0, 0);
            }
            level.m_7106_(ParticleTypes.f_123755_, end.f_82479_ + r.m_188583_() * 0.5, end.f_82480_ + 0.3,
                    end.f_82481_ + r.m_188583_() * 0.5, 0, 0.08, 0);
            level.m_7106_(ParticleTypes.f_123747_, end.f_82479_, end.f_82480_, end.f_82481_, 0, 0, 0);
            // Age is truncated to whole ticks: the impact ring appears every 4th tick, the eye
            // ring every 5th.
            if ((int) age % 4 == 0) {
                ring(end, look.m_82548_(), 0.5f, 4.5f, 0.6f, 8, 0.8f, 0.9f, 1f, 0.8f);
            }
            Vec3 eye = pl.m_146892_().m_82549_(look.m_82490_(1.8));
            if ((int) age % 5 == 0) {
                ring(eye, look, 0.4f, 2.2f, 0.3f, 6, 0.85f, 0.93f, 1f, 0.6f);
            }
            shakeAt(pl.m_20182_(), 2.8f, 40.0f);
            shakeAt(end, 4.5f, 48.0f);
        }
    }

    /**
     * t is progress from 0 to 1 over LIFE, including the partial tick. fade = 1 − t² keeps the
     * beam strong early and drops it quickly at the end. burst widens the first 15% of life from
     * 1.3 down to 1.0. At t = 0.1, fade is 0.99 and burst is 1.1.
     */
    private static void drawBeams(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        for (Beam b : BEAMS) {
            float t = Mth.m_14036_((b.age + pt) / Beam.LIFE, 0f, 1f);
            float fade = 1f - t * t;
            float burst = t < 0.15f ? 1.3f - t * 2.0f : 1.0f;
            Vec3 end = b.start.m_82549_(b.dir.m_82490_(b.length));
            // One segment per 2 blocks, at least 8.
            int seg = Math.max(8, (int) (b.length / 2.0f));
            for (int i = 0; i < seg; i++) {
                float t0 = (float) i / seg;
                float t1 = (float) (i + 1) / seg;
                Vec3 a = b.start.m_82549_(b.dir.m_82490_(b.length * t0));
                Vec3 c = b.start.m_82549_(b.dir.m_82490_(b.length * t1));
                // widen over the first few blocks
                float ramp0 = Math.min(1f, t0 * b.length / 3f);
                // Width ramps linearly to full over the first 3 blocks, averaged over each
                // segment's two ends.
                float ramp1 = Math.min(1f, t1 * b.length / 3f);
                // Only the outer layer wobbles: a ±8% width ripple that moves with age and shifts
                // per segment index.
                float wobble = 1f + 0.08f * Mth.m_14031_((b.age + pt) * 2.5f + i);
                beamSeg(vc, m, a, c, cam, 2.6f * burst * fade * wobble * (ramp0 + ramp1) * 0.5f,
                        0.55f, 0.75f, 1f, 0.35f * fade, 0.35f * fade);
                beamSeg(vc, m, a, c, cam, 1.1f * burst * fade * (ramp0 + ramp1) * 0.5f,
                        0.85f, 0.93f, 1f, 0.8f * fade, 0.8f * fade);
                beamSeg(vc, m, a, c, cam, 0.4f * burst * fade * (ramp0 + ramp1) * 0.5f,
                        1f, 1f, 1f, fade, fade);
            }
            // two helix strands spiralling around the beam
            Vec3 u = Math.abs(b.dir.f_82480_) < 0.95 ? b.dir.m_82537_(new Vec3(0, 1, 0)).m_82541_()
                    : b.dir.m_82537_(new Vec3(1, 0, 0)).m_82541_();
            Vec3 w = b.dir.m_82537_(u).m_82541_();
            for (int strand = 0; strand < 2; strand++) {
                Vec3 prev = b.start;
                // Two points per block; strand 1 is offset by π so the strands sit opposite each
                // other. The angle advances 0.9 rad per block and rotates 1.4 rad per tick. Radius
                // ramps to 1.5 over the first 4 blocks and shrinks with fade. Beams shorter than
                // half a block get no helix.
                int hs = (int) (b.length * 2.0f);
                for (int i = 1; i <= hs; i++) {
                    float tt = (float) i / hs;
                    double ang = tt * b.length * 0.9 - (b.age + pt) * 1.4 + strand * Math.PI;
                    double r = 1.5 * Math.min(1f, tt * b.length / 4f) * fade;
                    Vec3 p = b.start.m_82549_(b.dir.m_82490_(b.length * tt))
                            .m_82549_(u.m_82490_(Math.cos(ang) * r))
                            .m_82549_(w.m_82490_(Math.sin(ang) * r));
                    beamSeg(vc, m, prev, p, cam, 0.12f * fade, 0.8f, 0.9f, 1f, 0.7f * fade, 0.7f * fade);
                    prev = p;
                }
            }
            // Warm glow at the beam's end, shrinking with fade.
            billboardGlow(vc, m, end, cam, 6.0f * fade, 1f, 0.95f, 0.85f, 0.8f * fade);
        }
    }

    /** Starts or stops per-entity effects for an incoming animation */
    public static void onAnim(int entityId, AnimPacket.Anim anim) {
        // OMEGA_CHARGE restarts the charge at tick 0 even if one is running, TRANSFORM restarts
        // the vortex at full length, and REVERT cancels it. Every animation, handled here or not,
        // is also passed to FireBurstFx.
        if (anim == AnimPacket.Anim.OMEGA_CHARGE) {
            CHARGING.put(entityId, 0);
        }
        if (anim == AnimPacket.Anim.TRANSFORM) {
            VORTEX.put(entityId, ClientAnim.TRANSFORM_TICKS);
        }
        if (anim == AnimPacket.Anim.REVERT) {
            VORTEX.remove(entityId);
        }
        FireBurstFx.onAnim(entityId, anim);
    }

    /**
     * Once-per-tick update. It decays shake and screen flash and resets state on a level change.
     * It then ages rings and flashes, runs the omega and helper ticks, and spawns vortex, trail,
     * aura and telekinesis particles. All effect lifetimes here are counted in calls to this
     * method.
     */
    public static void tick() {
        if (disabled) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        // Shake loses 18% per tick: a strength of 10 falls below 1 after 12 ticks.
        shake *= 0.82f;
        if (shake < 0.02f) {
            shake = 0;
        }
        // A flash of 0.9 takes about 30 ticks to drop under 0.01.
        screenFlash *= 0.86f;
        if (screenFlash < 0.01f) {
            screenFlash = 0;
        }
        // reset effect state when the level changes, so entity ids from the old level don't carry over
        if (level != lastLevel) {
            lastLevel = level;
            RINGS.clear();
            FLASHES.clear();
            TRAILS.clear();
            VORTEX.clear();
            BEAMS.clear();
            CHARGING.clear();
            GoreFx.clear();
            MindControlFx.clear();
            FireBurstFx.clear();
            StormFx.clear();
            VanishFx.clear();
        }
        // Age is raised before the check, so an effect with life L is drawn at ages 0 through L
        // and removed on the next tick.
        RINGS.removeIf(r -> (r.age += 1.0f) > r.life);
        FLASHES.removeIf(f -> (f.age += 1.0f) > f.life);
        GoreFx.tick();
        // Rings queued by these calls and below are added after the prune, so they start aging on
        // the next tick.
        tickOmega(level, level.f_46441_);
        tickOmegaBeams(level, level.f_46441_);
        MindControlFx.tick(level, level.f_46441_);
        FireBurstFx.tick(level, level.f_46441_);
        StormFx.tick(level, level.f_46441_);
        VanishFx.tick(level, level.f_46441_);
        AtmosphereFx.tick();
        RandomSource rnd = level.f_46441_;

        // transformation vortex - swirling motes around Herobrine
        Iterator<Map.Entry<Integer, Integer>> vit = VORTEX.entrySet().iterator();
        while (vit.hasNext()) {
            Map.Entry<Integer, Integer> en = vit.next();
            Entity e = level.m_6815_(en.getKey());
            // left counts down from TRANSFORM_TICKS; the entry ends at 0 or when the entity is
            // gone, so the vortex runs TRANSFORM_TICKS − 1 ticks.
            int left = en.getValue() - 1;
            if (e == null || left <= 0) {
                vit.remove();
                continue;
            }
            en.setValue(left);
            float t = 1.0f - left / (float) ClientAnim.TRANSFORM_TICKS; // 0 -> 1 as it progresses
            Vec3 c = e.m_20182_().m_82520_(0, 1.0, 0);
            // Motes per tick rise from 4 to 14 as t goes from 0 to 1; the cast truncates, so t =
            // 0.55 gives 9.
            int n = 4 + (int) (t * 10);
            for (int i = 0; i < n; i++) {
                double a = rnd.m_188500_() * Math.PI * 2;
                // Spawn radius shrinks from 3.5–4.5 at the start to 2.0–3.0 at the end; the height
                // offset runs from −0.75 to +1.75 around c.
                double r = 3.5 - t * 1.5 + rnd.m_188500_();
                Vec3 at = c.m_82520_(Math.cos(a) * r, (rnd.m_188500_() - 0.3) * 2.5, Math.sin(a) * r);
                // Velocity combines a 9% pull toward the centre with a 0.15 push along the
                // circle's tangent, so the motes swirl inward.
                Vec3 v = c.m_82546_(at).m_82490_(0.09)
                        .m_82549_(new Vec3(-Math.sin(a), 0, Math.cos(a)).m_82490_(0.15));
                level.m_7106_(rnd.m_188503_(3) == 0 ? ParticleTypes.f_123745_ : ParticleTypes.f_123746_,
                        at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            }
            // Every 8th tick a ground ring contracts from 3.5 to 0.6.
            if (left % 8 == 0) {
                ring(e.m_20182_().m_82520_(0, 0.1, 0), new Vec3(0, 1, 0), 3.5f, 0.6f, 0.35f, 10,
                        0.6f, 0.4f, 1f, 0.6f);
            }
            // ring around the body, growing with progress
            if (left % 5 == 0) {
                ring(c, new Vec3(0, 1, 0), 0.4f + t, 1.2f + t * 2.0f, 0.25f, 6,
                        1f, 1f, 1f, 0.35f + t * 0.4f);
            }
            shakeAt(c, 0.6f + t * 2.0f, 20.0f);
            // The last 11 ticks add a small burst at the body.
            if (left < 12) {
                burst(ParticleTypes.f_123810_, c, 6, 0.3, 0.08);
            }
        }

        // flight trails, aura and telekinesis particles
        Set<Integer> seen = new HashSet<>();
        // seen collects the ids that added a trail point this tick; trails of all other ids shrink
        // afterward.
        for (Player pl : level.m_6907_()) {
            int id = pl.m_19879_();
            // Only players flagged as Herobrine and not vanished get these effects.
            if (!ClientPowerState.isHerobrine(id) || ClientPowerState.isVanished(id)) {
                continue;
            }
            // Distance moved since the previous tick; a trail grows only while flying faster than
            // 0.6 blocks per tick.
            double speed = new Vec3(pl.m_20185_() - pl.f_19790_, pl.m_20186_() - pl.f_19791_,
                    pl.m_20189_() - pl.f_19792_).m_82553_();
            if (ClientPowerState.isFlying(id) && speed > 0.6) {
                seen.add(id);
                ArrayDeque<Vec3> trail = TRAILS.computeIfAbsent(id, k -> new ArrayDeque<>());
                trail.addFirst(pl instanceof AbstractClientPlayer acp
                        ? HerobrineSkin.renderedPoint(acp, 1f, 0.35)
                        : pl.m_20182_().m_82520_(0, 0.35, 0));
                // Keeps the 18 newest points.
                while (trail.size() > 18) {
                    trail.removeLast();
                }
            }
            // About one tick in six while not flying, a particle near the feet.
            if (rnd.m_188503_(6) == 0 && !ClientPowerState.isFlying(id)) {
                level.m_7106_(ParticleTypes.f_123762_, pl.m_20185_() + rnd.m_188583_() * 0.3,
                        pl.m_20186_() + 0.05, pl.m_20189_() + rnd.m_188583_() * 0.3, 0, 0.01, 0);
            }
            // occasional glint at the eyes at night, hidden in own first person view
            if (level.m_46462_() && rnd.m_188503_(10) == 0
                    && !(pl == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_())) {
                // The glint sits 0.3 ahead of the eye position.
                Vec3 eye = pl.m_146892_().m_82549_(pl.m_20154_().m_82490_(0.3));
                level.m_7106_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_,
                        rnd.m_188583_() * 0.005, 0.01, rnd.m_188583_() * 0.005);
            }
            int held = ClientPowerState.heldId(id);
            // Three particles per tick around the held entity's box centre, within 0.6 times the
            // larger of its width and height.
            if (held >= 0 && ClientPowerState.isTelekinesisHolding(id)) {
                Entity target = level.m_6815_(held);
                if (target != null) {
                    Vec3 c = target.m_20191_().m_82399_();
                    double rad = Math.max(target.m_20205_(), target.m_20206_()) * 0.6;
                    for (int i = 0; i < 3; i++) {
                        Vec3 at = c.m_82520_(rnd.m_188583_() * rad, rnd.m_188583_() * rad, rnd.m_188583_() * rad);
                        level.m_7106_(rnd.m_188499_() ? ParticleTypes.f_123810_ : ParticleTypes.f_175830_,
                                at.f_82479_, at.f_82480_, at.f_82481_, 0, 0.01, 0);
                    }
                }
            }
        }
        // Trails not extended this tick lose their oldest point, so an 18-point trail shrinks away
        // over 18 ticks once the player slows or stops flying; empty trails are removed.
        TRAILS.entrySet().removeIf(en -> {
            if (seen.contains(en.getKey())) {
                return false;
            }
            en.getValue().pollLast();
            return en.getValue().isEmpty();
        });

        // While the local laser flag is set, shake ends every tick at 0.35 or more.
        if (mc.f_91074_ != null && ClientPowerState.localLaser) {
            shake = Math.max(shake, 0.35f);
        }
    }

    // -- rendering ----------------------------

    public static void render(RenderLevelStageEvent event) {
        if (disabled) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        Camera cam = event.getCamera();
        Vec3 cp = cam.m_90583_();
        float pt = event.getPartialTick();
        PoseStack pose = event.getPoseStack();
        // One vertex consumer from the main buffer source serves the whole first pass. The pose is
        // shifted by minus the camera position, so callers pass world coordinates and m makes them
        // camera-relative.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
        pose.m_85836_();
        pose.m_85837_(-cp.f_82479_, -cp.f_82480_, -cp.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        // Must come before any drawing, because v fades each vertex by its distance to this
        // camera.
        setFadeCamera(cp);
        for (Ring r : RINGS) {
            drawRing(vc, m, r, pt);
        }
        for (Flash f : FLASHES) {
            drawFlash(vc, m, f, cp, pt);
        }
        drawTrails(vc, m, cp, pt);
        drawTendrils(vc, m, cp, pt);
        AtmosphereFx.render(vc, m, cp, pt);
        drawOmega(vc, m, cp, pt);
        drawBeams(vc, m, cp, pt);
        MindControlFx.render(vc, m, cp, pt);
        FireBurstFx.renderGlow(vc, m, cp, pt);
        StormFx.renderGlow(vc, m, cp, pt);
        VanishFx.render(vc, m, cp, pt);
        pose.m_85849_();
        // second pass: clouds and flames, drawn into their own buffers
        buffers.m_109912_(RenderType.m_110502_());
        pose.m_85836_();
        pose.m_85837_(-cp.f_82479_, -cp.f_82480_, -cp.f_82481_);
        StormFx.renderClouds(buffers, pose.m_85850_().m_252922_(), cp, pt);
        FireBurstFx.renderFlames(buffers, pose.m_85850_().m_252922_(), cp, pt);
        pose.m_85849_();
    }

    /**
     * Radius eases out, with ease = 1 − (1 − t)², from r0 to r1, while alpha falls linearly to 0
     * and width narrows to half. Example: life 10 at age 5 gives t 0.5, ease 0.75, radius r0 +
     * 0.75 (r1 − r0) and half alpha.
     */
    private static void drawRing(VertexConsumer vc, Matrix4f m, Ring r, float pt) {
        float t = Mth.m_14036_((r.age + pt) / r.life, 0.0f, 1.0f);
        float ease = 1.0f - (1.0f - t) * (1.0f - t);
        float rad = Mth.m_14179_(ease, r.r0, r.r1);
        float a = r.alpha * (1.0f - t);
        float w = r.width * (1.0f - 0.5f * t);
        Vec3[] b = basis(r.normal);
        // 48 segments, each with two quads. The inner quad fades from 0 at rad − w up to a at rad,
        // and the outer one from a down to 0 at rad + w/2, so the band is thicker inside. The
        // inner edge is clamped at the centre.
        int seg = 48;
        for (int i = 0; i < seg; i++) {
            double a0 = i * Math.PI * 2 / seg;
            double a1 = (i + 1) * Math.PI * 2 / seg;
            Vec3 d0 = b[0].m_82490_(Math.cos(a0)).m_82549_(b[1].m_82490_(Math.sin(a0)));
            Vec3 d1 = b[0].m_82490_(Math.cos(a1)).m_82549_(b[1].m_82490_(Math.sin(a1)));
            Vec3 in0 = r.center.m_82549_(d0.m_82490_(Math.max(0, rad - w)));
            Vec3 in1 = r.center.m_82549_(d1.m_82490_(Math.max(0, rad - w)));
            Vec3 mid0 = r.center.m_82549_(d0.m_82490_(rad));
            Vec3 mid1 = r.center.m_82549_(d1.m_82490_(rad));
            Vec3 out0 = r.center.m_82549_(d0.m_82490_(rad + w * 0.5f));
            Vec3 out1 = r.center.m_82549_(d1.m_82490_(rad + w * 0.5f));
            // edges transparent; center bright - a soft energy band
            quad(vc, m, in0, in1, mid1, mid0, r.red, r.green, r.blue, 0, a);
            quad(vc, m, mid0, mid1, out1, out0, r.red, r.green, r.blue, a, 0);
        }
    }

    /**
     * Size eases out from s0 to s1 and alpha falls as (1 − t)², so half-way through life a quarter
     * remains.
     */
    private static void drawFlash(VertexConsumer vc, Matrix4f m, Flash f, Vec3 cam, float pt) {
        float t = Mth.m_14036_((f.age + pt) / f.life, 0.0f, 1.0f);
        float size = Mth.m_14179_(1.0f - (1.0f - t) * (1.0f - t), f.s0, f.s1);
        float a = f.alpha * (1.0f - t) * (1.0f - t);
        // soft colored corona + bright white core
        billboardGlow(vc, m, f.center, cam, size, f.red, f.green, f.blue, a);
        billboardGlow(vc, m, f.center, cam, size * 0.4f, 1f, 1f, 1f, a);
    }

    /** Camera-facing glow disc at a point */
    public static void billboardGlow(VertexConsumer vc, Matrix4f m, Vec3 c, Vec3 cam,
                                      float size, float r, float g, float b, float a) {
        // The disc's normal points from the centre to the camera, so it faces the viewer; a camera
        // exactly at the centre draws nothing.
        Vec3 n = cam.m_82546_(c);
        if (n.m_82556_() < 1.0e-6) {
            return;
        }
        Vec3[] bs = basis(n);
        int seg = 16;
        for (int i = 0; i < seg; i++) {
            double a0 = i * Math.PI * 2 / seg;
            double a1 = (i + 1) * Math.PI * 2 / seg;
            Vec3 p0 = c.m_82549_(bs[0].m_82490_(Math.cos(a0) * size)).m_82549_(bs[1].m_82490_(Math.sin(a0) * size));
            Vec3 p1 = c.m_82549_(bs[0].m_82490_(Math.cos(a1) * size)).m_82549_(bs[1].m_82490_(Math.sin(a1) * size));
            // micro triangle fan (center bright -> edge transparent)
            v(vc, m, c, r, g, b, a);
            v(vc, m, c, r, g, b, a);
            v(vc, m, p1, r, g, b, 0);
            v(vc, m, p0, r, g, b, 0);
            // These four vertices repeat the triangle in reverse order, so it shows from both
            // sides as in quad.
            v(vc, m, p0, r, g, b, 0);
            v(vc, m, p1, r, g, b, 0);
            v(vc, m, c, r, g, b, a);
            v(vc, m, c, r, g, b, a);
        }
    }

    /**
     * Skips the local player's own trail in first person. The stored points are copied, and for
     * client players the current rendered point is put in front, so the trail stays attached
     * between ticks.
     */
    private static void drawTrails(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        for (Map.Entry<Integer, ArrayDeque<Vec3>> en : TRAILS.entrySet()) {
            Entity e = mc.f_91073_.m_6815_(en.getKey());
            if (e == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
                continue;
            }
            List<Vec3> pts = new ArrayList<>(en.getValue());
            if (e instanceof AbstractClientPlayer acp) {
                pts.add(0, HerobrineSkin.renderedPoint(acp, pt, 0.35));
            }
            int n = pts.size();
            for (int i = 0; i < n - 1; i++) {
                Vec3 a = pts.get(i);
                Vec3 b = pts.get(i + 1);
                // Width and alpha taper along the trail: f falls from 1 at the head toward 1/n at
                // the tail and alpha uses f². With 19 points the tenth segment starts at f ≈ 0.53,
                // an alpha factor of about 0.28.
                float f0 = 1.0f - (float) i / n;
                float f1 = 1.0f - (float) (i + 1) / n;
                Vec3 d = b.m_82546_(a);
                if (d.m_82556_() < 1.0e-6) {
                    continue;
                }
                // side is perpendicular to both the segment and the direction to the camera, so
                // the ribbon faces the viewer.
                Vec3 side = d.m_82537_(cam.m_82546_(a)).m_82541_();
                float g0 = f0 * f0;
                float g1 = f1 * f1;
                // wide faint outer band, then a thin bright core
                Vec3 sa = side.m_82490_(0.24 * f0), sb = side.m_82490_(0.24 * f1);
                quad(vc, m, a.m_82549_(sa), a.m_82546_(sa), b.m_82546_(sb), b.m_82549_(sb),
                        0.6f, 0.75f, 1f, 0.2f * g0, 0.2f * g1);
                Vec3 ca = side.m_82490_(0.05 * f0), cb = side.m_82490_(0.05 * f1);
                quad(vc, m, a.m_82549_(ca), a.m_82546_(ca), b.m_82546_(cb), b.m_82549_(cb),
                        1f, 1f, 1f, 0.55f * g0, 0.55f * g1);
            }
        }
    }

    /** Approximate right-hand world position of player p */
    public static Vec3 handPos(Player p, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 look = p.m_20252_(pt);
        // Yaw is converted to radians; right is the horizontal vector perpendicular to the facing
        // for that yaw.
        float yaw = p.m_5675_(pt) * 0.017453292f;
        Vec3 right = new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));
        // In first person the point is 0.9 ahead of the eye, 0.22 right and 0.12 lower. Otherwise
        // it starts at a shoulder point 0.28 below eye height and moves 0.75 forward and 0.36
        // right.
        if (p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
            Vec3 up = look.m_82537_(right).m_82541_().m_82490_(-1);
            return p.m_20299_(pt).m_82549_(look.m_82490_(0.9))
                    .m_82549_(right.m_82490_(0.22)).m_82549_(up.m_82490_(-0.12));
        }
        Vec3 shoulder = p instanceof AbstractClientPlayer acp
                ? HerobrineSkin.renderedPoint(acp, pt, p.m_20192_() - 0.28)
                : p.m_20299_(pt).m_82520_(0, -0.28, 0);
        return shoulder.m_82549_(look.m_82490_(0.75)).m_82549_(right.m_82490_(0.36));
    }

    /**
     * For each player holding an entity by telekinesis, three wobbling strands run from handPos
     * along a quadratic curve to the held entity, with glows at both ends. The control point lies
     * 55% of the distance straight along the look, so strands leave in the look direction and bend
     * onto the target.
     */
    private static void drawTendrils(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        float time = ClientAnim.now(pt);
        for (Player pl : mc.f_91073_.m_6907_()) {
            int id = pl.m_19879_();
            if (!ClientPowerState.isTelekinesisHolding(id)) {
                continue;
            }
            int held = ClientPowerState.heldId(id);
            Entity target = held >= 0 ? mc.f_91073_.m_6815_(held) : null;
            if (target == null) {
                continue;
            }
            Vec3 a = handPos(pl, pt);
            // The box is moved to the target's interpolated position for this frame. The strand
            // end is where the line from the hand to the box centre enters the box, or the centre
            // if that clip finds nothing.
            AABB box = target.m_20191_().m_82383_(target.m_20318_(pt).m_82546_(target.m_20182_()));
            Vec3 tgt = box.m_82371_(a, box.m_82399_()).orElse(box.m_82399_());
            Vec3 look = pl.m_20252_(pt);
            // wobbling strands curving from the hand toward the held target
            double dist = a.m_82554_(tgt);
            Vec3 ctrl = a.m_82549_(look.m_82490_(dist * 0.55));
            Vec3[] bs = basis(tgt.m_82546_(a));
            for (int strand = 0; strand < 3; strand++) {
                float phase = strand * 2.1f;
                int seg = 28;
                Vec3 prev = a;
                for (int i = 1; i <= seg; i++) {
                    float t = (float) i / seg;
                    Vec3 p = bezier(a, ctrl, tgt, t);
                    // sin(πt) is 0 at both ends and 1 mid-way, so the wobble peaks at 0.18 in the
                    // middle and the strands meet exactly at hand and target.
                    float env = Mth.m_14031_(t * 3.1415927f);
                    double wob = 0.18 * env;
                    p = p.m_82549_(bs[0].m_82490_(Math.sin(time * 0.6 + t * 9f + phase) * wob))
                         .m_82549_(bs[1].m_82490_(Math.cos(time * 0.5 + t * 7f + phase) * wob));
                    // Alpha is 25% at the ends and full mid-way.
                    float fade0 = 0.25f + 0.75f * Mth.m_14031_((i - 1f) / seg * 3.1415927f);
                    float fade1 = 0.25f + 0.75f * env;
                    beamSeg(vc, m, prev, p, cam, 0.09f, 0.7f, 0.82f, 1f, 0.3f * fade0, 0.3f * fade1);
                    beamSeg(vc, m, prev, p, cam, 0.025f, 1f, 1f, 1f, 0.85f * fade0, 0.85f * fade1);
                    prev = p;
                }
            }
            // Target glow scales with the entity's larger dimension plus 0.6 and pulses between
            // 80% and 100%.
            float size = Math.max(target.m_20205_(), target.m_20206_()) * 0.9f + 0.6f;
            float pulse = 0.8f + 0.2f * Mth.m_14031_(time * 0.4f);
            billboardGlow(vc, m, tgt, cam, size * pulse, 0.75f, 0.85f, 1f, 0.3f);
            billboardGlow(vc, m, a, cam, 0.25f * pulse, 0.9f, 0.95f, 1f, 0.75f);
        }
    }

    /**
     * Quadratic Bézier: (1 − t)² a + 2(1 − t)t b + t² c. t = 0 gives a, t = 1 gives c, and t = 0.5
     * gives a/4 + b/2 + c/4.
     */
    private static Vec3 bezier(Vec3 a, Vec3 b, Vec3 c, float t) {
        float u = 1 - t;
        return a.m_82490_(u * u).m_82549_(b.m_82490_(2 * u * t)).m_82549_(c.m_82490_(t * t));
    }

    /** Thick quad between two world points, oriented toward the camera */
    public static void beamSeg(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 cam,
                                float w, float r, float g, float bl, float a0, float a1) {
        // The side vector is the segment crossed with the direction to the camera, scaled to w, so
        // the quad is 2w wide. Zero-length segments, and segments pointing straight at the camera
        // where the cross product vanishes, draw nothing.
        Vec3 d = b.m_82546_(a);
        if (d.m_82556_() < 1.0e-8) {
            return;
        }
        Vec3 s = d.m_82537_(cam.m_82546_(a));
        if (s.m_82556_() < 1.0e-10) {
            return;
        }
        s = s.m_82541_().m_82490_(w);
        quad(vc, m, a.m_82549_(s), a.m_82546_(s), b.m_82546_(s), b.m_82549_(s), r, g, bl, a0, a1);
    }

    /**
     * Emits p1 to p4 with a0 on p1 and p2 and a1 on p3 and p4, then the same four in reverse
     * order, so the quad is visible from either side.
     */
    public static void quad(VertexConsumer vc, Matrix4f m, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4,
                             float r, float g, float b, float a0, float a1) {
        v(vc, m, p1, r, g, b, a0);
        v(vc, m, p2, r, g, b, a0);
        v(vc, m, p3, r, g, b, a1);
        v(vc, m, p4, r, g, b, a1);
        // back faces too
        v(vc, m, p4, r, g, b, a1);
        v(vc, m, p3, r, g, b, a1);
        v(vc, m, p2, r, g, b, a0);
        v(vc, m, p1, r, g, b, a0);
    }

    /**
     * Stores the camera position used by camFade; render sets it each frame before drawing.
     */
    public static void setFadeCamera(Vec3 cam) {
        fadeCam = cam;
    }

    /* fades geometry to transparent as it gets within about 2.5 blocks of the camera */
    public static float camFade(Vec3 p) {
        // With no camera set, nothing fades. Distance maps linearly to t from 0 at 0.5 blocks to 1
        // at 2.5 blocks, then smoothstep 3t² − 2t³. At 1.5 blocks t is 0.5 and the fade is 0.5.
        if (fadeCam == null) {
            return 1f;
        }
        double d = p.m_82554_(fadeCam);
        float t = (float) Mth.m_14008_((d - 0.5) / 2.0, 0.0, 1.0);
        return t * t * (3f - 2f * t);
    }

    /**
     * One vertex: the position goes through m and the alpha is scaled by camFade before the vertex
     * is finished.
     */
    public static void v(VertexConsumer vc, Matrix4f m, Vec3 p, float r, float g, float b, float a) {
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(r, g, b, a * camFade(p)).m_5752_();
    }

    /**
     * Drops queued effects, clears the helper classes listed here, and zeroes shake and screen
     * flash; lastLevel is left as it is.
     */
    public static void clear() {
        RINGS.clear();
        FLASHES.clear();
        TRAILS.clear();
        VORTEX.clear();
        BEAMS.clear();
        CHARGING.clear();
        MindControlFx.clear();
        FireBurstFx.clear();
        StormFx.clear();
        VanishFx.clear();
        shake = 0;
        screenFlash = 0;
    }

    /**
     * No instances; everything is static.
     */
    private ClientFx() { }
}
