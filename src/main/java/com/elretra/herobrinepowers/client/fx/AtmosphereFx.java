/*
 * Drives client-side heating effects for players that ClientPowerState.isHerobrine marks: a heat
 * value per player, rising with high altitude and speed outside tsp:space, plus timed bursts when
 * the local player enters or leaves that dimension. tick runs each client tick, detects dimension
 * changes, eases every heat value toward its target and spawns particles, shake and sounds. render
 * reads the same HEAT map to draw glows, a tapering fire tail and a rotating cone of rays. clear
 * resets the shared static state, so the next tick cannot mistake a fresh level for a dimension
 * change.
 */
package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.client.ClientPowerState;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Aquecimento atmosférico do Herobrine: calor por queda rápida em grande altitude
 * e clarões ao sair ou entrar em tsp:space.
 *
 * Client-only.
 */
public final class AtmosphereFx {
    private AtmosphereFx() {}

    // ======================= Aquecimento da queda (contínuo) =======================
    /** Y de início do aquecimento. */
    private static final double BURN_START_Y = 380.0;
    /** Y em que o aquecimento chega a 1. */
    private static final double BURN_FULL_Y  = 520.0;

    /**
     * Heat in 0..1 keyed by integer id; tick is the only writer, render and heat only read it.
     */
    private static final Map<Integer, Float> HEAT = new HashMap<>();

    /**
     * Ids with no entry count as cold.
     */
    public static float heat(Player p) { return HEAT.getOrDefault(p.m_19879_(), 0f); }
    /** Calor efetivo do player local. */
    public static float localHeat() {
        var me = Minecraft.m_91087_().f_91074_;
        return me == null ? 0f : heat(me);
    }

    /**
     * Dimension id from the previous tick; null means no earlier tick to compare against.
     */
    private static String lastDim;
    private static int reentryTicks;
    private static int exitTicks;
    /**
     * Counts down only on ticks where local heat exceeds 0.15, so sounds play every sixth such
     * tick.
     */
    private static int soundTimer;

    // ================================ tick ================================
    private static boolean space(ClientLevel level) {
        return "tsp:space".equals(level.m_46472_().m_135782_().toString());
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        RandomSource r = level.f_46441_;
        LocalPlayer me = mc.f_91074_;

        // Troca de dimensão local: saída ou entrada em tsp:space.
        String dim = level.m_46472_().m_135782_().toString();
        // A null lastDim, such as the first tick or after clear, skips the transition check so
        // joining a level gives no flash.
        if (me != null && lastDim != null && !dim.equals(lastDim)) {
            if ("tsp:space".equals(lastDim) && ClientPowerState.isHerobrine(me.m_19879_())) {
                // Decremented to 99 in this same tick, so the local heat target becomes 0.99 and
                // then fades linearly over about 100 ticks.
                reentryTicks = 100; // ~5s
                ClientFx.flash(me.m_20182_().m_82520_(0, 1, 0), 2f, 7f, 10, 1f, 0.55f, 0.2f, 1f);
                ClientFx.shake = Math.max(ClientFx.shake, 8f);
            } else if ("tsp:space".equals(dim) && ClientPowerState.isHerobrine(me.m_19879_())) {
                // Entrada no espaço.
                exitTicks = 40; // ~2s
                ClientFx.flash(me.m_20182_().m_82520_(0, 1, 0), 2f, 9f, 12, 1f, 0.8f, 0.5f, 1f);
                ClientFx.ring(me.m_20182_().m_82520_(0, 1, 0), new Vec3(0, 1, 0), 1f, 14f, 1.2f, 18,
                        1f, 0.6f, 0.3f, 0.8f);
                ClientFx.shake = Math.max(ClientFx.shake, 6f);
            }
        }
        // Stored after the comparison so the next tick compares against this dimension.
        lastDim = dim;
        if (reentryTicks > 0) reentryTicks--;
        if (exitTicks > 0) exitTicks--;

        boolean inSpace = space(level);
        for (Player p : level.m_6907_()) {
            int id = p.m_19879_();
            // Players not marked drop their entry, so stale heat never renders.
            if (!ClientPowerState.isHerobrine(id)) { HEAT.remove(id); continue; }

            Vec3 vel = new Vec3(p.m_20185_() - p.f_19790_, p.m_20186_() - p.f_19791_, p.m_20189_() - p.f_19792_);
            double speed = vel.m_82553_();

            // Calor-alvo: zero no espaço (queima o ar, não o vácuo).
            float target = 0f;
            if (!inSpace) {
                // Fraction of the band from 380 to 520; y=450 gives (450-380)/140 = 0.5.
                float alt = (float) Mth.m_14008_((p.m_20186_() - BURN_START_Y) / (BURN_FULL_Y - BURN_START_Y), 0, 1);
                // Speed per tick mapped so 1.5 gives 0 and 5.0 gives 1; speed 3.25 gives 0.5, so
                // with y=450 the target is 0.25.
                float spd = (float) Mth.m_14008_((speed - 1.5) / 3.5, 0, 1);
                target = alt * spd;
            }
            // Pico garantido no re-entry local.
            if (p == me) {
                target = Math.max(target, reentryTicks / 100f);
                // Just after entry exitTicks is 39, giving 39/40*0.8 = 0.78.
                target = Math.max(target, (exitTicks / 40f) * 0.8f);
            }
            // Aproxima o calor.
            float h = HEAT.getOrDefault(id, 0f);
            // Moves 15% of the gap per tick; from 0 toward 1 it reads 0.15, then 0.2775.
            h += (target - h) * 0.15f;
            // Entries are dropped only once heat is tiny and nothing is feeding it, which keeps
            // the map small.
            if (h < 0.01f && target == 0f) { HEAT.remove(id); continue; }
            HEAT.put(id, h);

            Vec3 c = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0);
            // Nearly still players fall back to the vector from m_20154_ so the direction is never
            // zero.
            Vec3 d = speed > 0.05 ? vel.m_82541_() : p.m_20154_();
            // Particle count grows with heat: h=0.5 gives 7, h=1 gives 12.
            int n = (int) (2 + 10 * h);
            for (int i = 0; i < n; i++) {
                Vec3 at = c.m_82549_(d.m_82490_(0.6)).m_82520_(r.m_188583_() * 0.45, r.m_188583_() * 0.6, r.m_188583_() * 0.45);
                Vec3 v = d.m_82490_(-(0.4 + r.m_188500_() * 0.5));
                level.m_7106_(r.m_188503_(4) == 0 ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_,
                        at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            }
            // Extra particles appear with probability equal to heat.
            if (r.m_188501_() < h) {
                Vec3 at = c.m_82546_(d.m_82490_(2.0 + r.m_188500_() * 3));
                level.m_7106_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
                level.m_7106_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_, c.f_82481_,
                        -d.f_82479_ + r.m_188583_() * .3, -d.f_82480_ + r.m_188583_() * .3, -d.f_82481_ + r.m_188583_() * .3);
            }

            if (p == me) {
                ClientFx.shake = Math.max(ClientFx.shake, 3f * h);
                // Short-circuit means soundTimer only counts down while heat is above 0.15.
                if (h > 0.15f && --soundTimer <= 0) {
                    soundTimer = 6;
                    level.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                            SoundEvents.f_11936_, SoundSource.PLAYERS,
                            1.5f * h + 0.3f, 0.5f + r.m_188501_() * 0.3f, false);
                    level.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                            SoundEvents.f_11702_, SoundSource.PLAYERS,
                            0.8f * h, 0.4f, false);
                }
            }
        }
    }

    // ============================== render ==============================

    /** Brilho e cauda de fogo de cada Herobrine aquecido. */
    public static void render(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        // With HEAT empty no player can pass the 0.01 threshold, so the whole loop is skipped.
        if (mc.f_91073_ == null || HEAT.isEmpty()) return;
        for (Player p : mc.f_91073_.m_6907_()) {
            float h = heat(p);
            if (h <= 0.01f) continue;
            boolean firstPerson = p == mc.f_91074_
                    && mc.f_91066_.m_92176_().m_90612_();
            Vec3 c = p.m_20318_(pt).m_82520_(0, p.m_20206_() * 0.5, 0);
            Vec3 vel = new Vec3(p.m_20185_() - p.f_19790_, p.m_20186_() - p.f_19791_, p.m_20189_() - p.f_19792_);
            // A squared length of 0.0025 equals a speed of 0.05, matching the threshold in tick.
            Vec3 d = vel.m_82556_() > 0.0025 ? vel.m_82541_() : p.m_20252_(pt);
            // Brightness factor oscillating between 0.7 and 1.0.
            float flick = 0.85f + 0.15f * Mth.m_14031_((p.f_19797_ + pt) * 1.9f);

            // Brilho na frente; em primeira pessoa só a cauda.
            Vec3 front = c.m_82549_(d.m_82490_(firstPerson ? 2.5 : 1.0));
            // The three glows are skipped for the local player in first person, leaving the tail
            // and cone.
            if (!firstPerson) ClientFx.billboardGlow(vc, m, front, cam, 1.1f * h * flick, 1f, 0.38f, 0.05f, 0.45f * h);
            if (!firstPerson) ClientFx.billboardGlow(vc, m, front, cam, 0.45f * h, 1f, 0.75f, 0.35f, 0.55f * h);
            if (!firstPerson) ClientFx.billboardGlow(vc, m, c, cam, 0.9f * h * flick, 1f, 0.30f, 0.05f, 0.3f * h);

            // Cauda de fogo em segmentos, afinando e ondulando.
            int seg = 14;
            // At h=1 the tail is 9 blocks long; it shrinks with heat.
            double len = 9.0f * h;
            Vec3 prev = c;
            for (int i = 1; i <= seg; i++) {
                float t = i / (float) seg;
                Vec3 pnt = c.m_82546_(d.m_82490_(len * t))
                        .m_82520_(Mth.m_14031_((p.f_19797_ + pt) * .7f + t * 6) * 0.15 * t, 0, 0);
                // Width and alpha taper linearly from full at the player to zero at the tail end;
                // at h=1 the first segment averages about (0.9+0.836)/2 = 0.868 wide.
                float w0 = 0.9f * h * (1 - (i - 1) / (float) seg);
                float w1 = 0.9f * h * (1 - t);
                float a0 = 0.7f * h * (1 - (i - 1) / (float) seg);
                float a1 = 0.7f * h * (1 - t);
                ClientFx.beamSeg(vc, m, prev, pnt, cam, (w0 + w1) * 0.5f,
                        1f, 0.35f - 0.25f * t, 0.05f, a0 * 0.6f, a1 * 0.6f);
                prev = pnt;
            }

            // Cone de raios da frente para trás (onda de choque).
            Vec3 u = Math.abs(d.f_82480_) < 0.95 ? d.m_82537_(new Vec3(0, 1, 0)).m_82541_() : d.m_82537_(new Vec3(1, 0, 0)).m_82541_();
            // u and w form a unit basis perpendicular to d, used to place the rays around a
            // circle.
            Vec3 w = d.m_82537_(u).m_82541_();
            for (int i = 0; i < 16; i++) {
                // Sixteen evenly spaced rays, the whole cone turning 0.05 radians per tick.
                double a = i * Math.PI * 2 / 16 + (p.f_19797_ + pt) * 0.05;
                Vec3 rad = u.m_82490_(Math.cos(a)).m_82549_(w.m_82490_(Math.sin(a)));
                Vec3 tip = c.m_82549_(d.m_82490_(1.1));
                // Cone base radius grows from 0.4 at zero heat to 2.0 at full heat.
                Vec3 base = c.m_82546_(d.m_82490_(2.5)).m_82549_(rad.m_82490_(1.6 * h + 0.4));
                ClientFx.beamSeg(vc, m, tip, base, cam, 0.04f, 1f, 0.5f, 0.15f, 0.25f * h, 0f);
            }
        }
    }

    /**
     * Resetting lastDim to null means the next tick records the dimension without triggering a
     * transition effect.
     */
    public static void clear() { HEAT.clear(); exitTicks = 0; reentryTicks = 0; lastDim = null; }
}
