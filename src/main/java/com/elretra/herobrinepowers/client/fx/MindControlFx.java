package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.render.LaserRenderer;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.power.GrabStyle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client FX for mind control.
 *
 * - Ghost eyes: two glowing eyes per controlled entity that flicker while
 *   the control ramps up, flare on ignition and settle to a steady glow,
 *   then flicker out after release - with a motion trail of their recent
 *   positions.
 * - The link between caster and puppet: braided coils between the caster's
 *   eyes and the target's eyes, with travelling node pulses.
 * - While control ramps up the entity's body shakes and tilts (render event).
 *
 * All state here is client-side and driven by FxPackets and control updates.
 */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MindControlFx {

    /** Ticks of eye ramp-up before a controlled entity ignites fully. */
    public static final int IGNITE_TICKS = 10;

    /**
     * Control state for one entity; since is the client time the control began and survives
     * refreshes.
     */
    private static final class Ctl {
        /** Controlling caster id. */
        final int owner;
        final float since;

        Ctl(int owner, float since) {
            this.owner = owner;
            this.since = since;
        }
    }

    /**
     * One mind-control cast, kept for 18 ticks; ignited flips once after the ramp-up.
     */
    private static final class Cast {
        int caster;
        int target;
        float start;
        boolean ignited;
    }

    /** entity id -> control state. */
    private static final Map<Integer, Ctl> CONTROLLED = new HashMap<>();
    /** entity id -> release time (briefly glowing after wearing off). */
    private static final Map<Integer, Float> RELEASED = new HashMap<>();
    /** entity id -> recent eye positions (index 0 newest), for the trail. */
    private static final Map<Integer, ArrayDeque<Vec3[]>> TRAILS = new HashMap<>();
    private static final List<Cast> CASTS = new ArrayList<>();

    private MindControlFx() {}

    // --- packet-driven state ---

    public static void setControlled(int id, int owner, boolean on) {
        float now = ClientAnim.now(0f);
        if (on) {
            Ctl old = CONTROLLED.get(id);
            // A repeated "on" keeps the original start time, so a refresh never restarts the
            // ramp-up or the ignition flare.
            CONTROLLED.put(id, new Ctl(owner, old != null ? old.since : now));
            RELEASED.remove(id);
        } else if (CONTROLLED.remove(id) != null) {
            RELEASED.put(id, now);
        }
    }

    public static boolean isControlled(int id) {
        return CONTROLLED.containsKey(id);
    }

    /** How many entities a given caster is currently puppeteering (client view). */
    public static int countFor(int owner) {
        int n = 0;
        for (Ctl c : CONTROLLED.values()) {
            if (c.owner == owner) n++;
        }
        return n;
    }

    /**
     * Eye glow factor: flickering ramp up to 0.6, then a flare decaying to a
     * steady 1 while controlled; a flickering fade over 16 ticks after release.
     */
    private static float eyePower(int id, float now) {
        Ctl c = CONTROLLED.get(id);
        if (c != null) {
            float t = now - c.since;
            if (t < IGNITE_TICKS) {
                float flick = Mth.m_14031_(t * 5.1f) > 0.2f ? 1f : 0.25f;
                return (t / IGNITE_TICKS) * 0.6f * flick;
            }
            float after = t - IGNITE_TICKS;
            // The flare starts at 3.2 right at ignition and falls towards 1; five ticks later it
            // is about 1 + 2.2 / e, roughly 1.81.
            return 1f + 2.2f * (float) Math.exp(-after / 5f); // flare decaying to steady
        }
        Float r = RELEASED.get(id);
        if (r != null) {
            float t = now - r;
            // This 16-tick window must match the pruning of RELEASED in tick, or entries drop
            // early or linger at zero power.
            if (t > 16f) return 0f;
            return (1f - t / 16f) * (Mth.m_14031_(t * 4f) > -0.3f ? 1f : 0.2f);
        }
        return 0f;
    }

    /**
     * World positions of both ghost eyes, placed in front of the head
     * according to the entity's size and body style. Used for the gaze glow
     * and for the target end of the mind-control link.
     */
    public static Vec3[] eyes(LivingEntity e, float pt) {
        float yaw = Mth.m_14189_(pt, e.f_20886_, e.f_20885_) * 0.017453292f;
        float pitch = Mth.m_14179_(pt, e.f_19860_, e.m_146909_()) * 0.017453292f;
        Vec3 flatFwd = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        Vec3 fwd = new Vec3(-Mth.m_14031_(yaw) * Mth.m_14089_(pitch), -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
        Vec3 right = new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));

        double w = e.m_20205_() * e.m_6134_();
        double front, spacing, neck = 0, eyeY = e.m_20192_();
        switch (GrabStyle.of(e)) {
            case NECK -> {
                front = w * 0.42 + 0.01;
                spacing = w * 0.21;
                eyeY -= 0.02;
            }
            case QUADRUPED -> {
                // Head sits forward of the body: push the eyes out along the neck.
                neck = w * 0.45;
                front = 0.22 + w * 0.08;
                spacing = Math.min(0.2, w * 0.18);
            }
            case SPIDER -> {
                neck = w * 0.3;
                front = 0.3;
                spacing = 0.12;
                eyeY += 0.05;
            }
            case SLIME -> {
                front = w * 0.5 + 0.01;
                spacing = w * 0.2;
            }
            case BIRD -> {
                front = w * 0.4;
                spacing = w * 0.22;
            }
            default -> {
                // For a 0.6-wide entity this gives front 0.32 and spacing 0.132, so the eyes sit
                // 0.264 apart.
                front = w * 0.5 + 0.02;
                spacing = Math.min(0.16, w * 0.22);
            }
        }
        // When m_6162_() holds, front and spacing shrink by a quarter.
        if (e.m_6162_()) {
            front *= 0.75;
            spacing *= 0.75;
        }
        Vec3 head = e.m_20318_(pt).m_82520_(0, eyeY, 0).m_82549_(flatFwd.m_82490_(neck));
        Vec3 c = head.m_82549_(fwd.m_82490_(front));
        // Index 0 lies on the +right side and index 1 on the -right side.
        return new Vec3[] {c.m_82549_(right.m_82490_(spacing)), c.m_82546_(right.m_82490_(spacing))};
    }

    // --- effects from server packets ---

    public static void onPacket(FxPacket p, Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Entity e = level.m_6815_(p.entityId);
        if (p.fx == FxPacket.Fx.MIND_CONTROL) {
            Cast c = new Cast();
            // For this effect the packet carries the caster id in its power field; the cast is
            // queued even if the target is not loaded yet.
            c.caster = (int) p.power;
            c.target = p.entityId;
            c.start = ClientAnim.now(0f);
            CASTS.add(c);
            if (e instanceof LivingEntity le) {
                Vec3 h = le.m_146892_();
                ClientFx.ring(h, new Vec3(0, 1, 0), le.m_20205_() * 2.5f + 1.5f, 0.20f, 0.18f, 10, 0.85f, 0.9f, 1f, 0.7f);
                ClientFx.burst(ParticleTypes.f_123746_, h, 12, le.m_20205_() * 1.2, 0.02);
            }
        } else if (e != null) {
            // Any other mind-control effect: recoil flash at the entity's head.
            Vec3 h = e.m_146892_();
            ClientFx.burst(ParticleTypes.f_123755_, h, 10, 0.25, 0.04);
            ClientFx.burst(ParticleTypes.f_123746_, h, 6, 0.2, 0.06);
            ClientFx.flash(h, 0.4f, 1.4f, 6, 0.8f, 0.85f, 1f, 0.6f);
        }
    }

    // --- client tick ---

    public static void tick(ClientLevel level, RandomSource rnd) {
        float now = ClientAnim.now(0f);
        RELEASED.entrySet().removeIf(en -> now - en.getValue() > 16f);
        // The 18-tick lifetime matches the link duration in render, where t = elapsed / 18 and
        // anything past 1 is skipped.
        CASTS.removeIf(c -> now - c.start > 18f);

        // Ignition events for casts whose ramp-up elapsed.
        for (Cast c : CASTS) {
            if (c.ignited || now - c.start < IGNITE_TICKS) continue;
            // Marked even when the target is not loaded, so each cast fires its ignition burst at
            // most once.
            c.ignited = true;
            if (level.m_6815_(c.target) instanceof LivingEntity le) {
                Vec3 h = le.m_146892_();
                ClientFx.flash(h, 0.5f, 2.2f + le.m_20205_(), 9, 0.9f, 0.95f, 1f, 1f);
                ClientFx.ring(h, new Vec3(0, 1, 0), 0.3f, 3.2f + le.m_20205_() * 2f, 0.35f, 10, 1f, 1f, 1f, 0.9f);
                ClientFx.ring(h, le.m_20154_(), 0.2f, 1.8f, 0.2f, 8, 0.8f, 0.9f, 1f, 0.8f);
                ClientFx.burst(ParticleTypes.f_123810_, h, 26, 0.15, 0.18);
                ClientFx.burst(ParticleTypes.f_175830_, h, 14, 0.2, 0.25);
                ClientFx.shakeAt(h, 1.6f, 16f);
            }
        }

        // Per-controlled-entity streaks and trails.
        Set<Integer> live = new HashSet<>();
        for (Map.Entry<Integer, Ctl> en : CONTROLLED.entrySet()) {
            if (!(level.m_6815_(en.getKey()) instanceof LivingEntity e) || !e.m_6084_()) continue;
            live.add(e.m_19879_());
            Vec3[] eyes = eyes(e, 1f);
            ArrayDeque<Vec3[]> trail = TRAILS.computeIfAbsent(e.m_19879_(), k -> new ArrayDeque<>());
            // Index 0 is newest; at most 9 positions are kept.
            trail.addFirst(eyes);
            while (trail.size() > 9) trail.removeLast();

            float t = now - en.getValue().since;
            if (t < IGNITE_TICKS) {
                if (rnd.m_188503_(2) == 0) {
                    Vec3 at = e.m_146892_().m_82520_(rnd.m_188583_() * 0.25, rnd.m_188583_() * 0.2, rnd.m_188583_() * 0.25);
                    level.m_7106_(ParticleTypes.f_175830_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0.02, 0);
                }
            } else {
                if (rnd.m_188503_(5) == 0) { // arcane streak off the ghost eyes
                    Vec3 eye = eyes[rnd.m_188503_(2)];
                    level.m_7106_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_,
                            rnd.m_188583_() * 0.004, 0.012, rnd.m_188583_() * 0.004);
                }
                if (rnd.m_188503_(4) == 0) { // restive footsteps on the ground
                    double a = rnd.m_188500_() * Math.PI * 2, r = e.m_20205_() * 0.6;
                    level.m_7106_(ParticleTypes.f_123762_, e.m_20185_() + Math.cos(a) * r,
                            e.m_20186_() + 0.05, e.m_20189_() + Math.sin(a) * r, 0, 0.015, 0);
                }
            }
        }
        // Drops trails for entities that are no longer controlled, loaded or alive.
        TRAILS.keySet().retainAll(live);
    }

    // --- world rendering ---

    public static void render(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float now = ClientAnim.now(pt);

        // The arcane plexus between caster and puppet.
        for (Cast c : CASTS) {
            Entity ce = mc.f_91073_.m_6815_(c.caster);
            Entity te = mc.f_91073_.m_6815_(c.target);
            // Casts whose caster is not a Player, or whose target is not a loaded LivingEntity,
            // draw no link.
            if (!(ce instanceof Player caster) || !(te instanceof LivingEntity target)) continue;
            float t = (now - c.start) / 18f;
            if (t > 1f) continue;
            // The envelope rises over the first 1.8 ticks, holds until 10.8 and fades out over the
            // last 7.2.
            float env = t < 0.1f ? t / 0.1f : (t < 0.6f ? 1f : 1f - (t - 0.6f) / 0.4f);
            boolean fp = caster == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
            Vec3[] from = LaserRenderer.eyePoints(caster, pt, fp);
            if (fp) from = new Vec3[] {from[0].m_82520_(0, -0.2, 0), from[1].m_82520_(0, -0.2, 0)};
            Vec3[] to = eyes(target, pt);

            // Plexus: 3 braiding coils per tether, soul-lantern blue.
            for (int side = 0; side < 2; side++) {
                Vec3 a = from[side], b = to[side];
                double dist = a.m_82554_(b);
                Vec3[] basis = ClientFx.basis(b.m_82546_(a));
                for (int strand = 0; strand < 3; strand++) {
                    float phase = strand * 2.09f + side * 1.3f;
                    // The segment count follows length but is capped: 2 blocks gives 10, 8 blocks
                    // 24, 30 blocks 60.
                    int steps = Mth.m_14045_((int) (dist * 3), 10, 60);
                    Vec3 prev = a;
                    for (int i = 1; i <= steps; i++) {
                        float u = i / (float) steps;
                        Vec3 p = a.m_82549_(b.m_82546_(a).m_82490_(u));
                        // Scaled by env, so the coils draw in to straight lines as the link fades
                        // in and out.
                        double wob = 0.22 * Mth.m_14031_(u * 3.1415927f) * env;
                        double ang = now * 0.9 + u * dist * 1.7 + phase;
                        p = p.m_82549_(basis[0].m_82490_(Math.cos(ang) * wob)).m_82549_(basis[1].m_82490_(Math.sin(ang) * wob));
                        float f0 = 0.3f + 0.7f * Mth.m_14031_((i - 1) / (float) steps * 3.1415927f);
                        float f1 = 0.3f + 0.7f * Mth.m_14031_(u * 3.1415927f);
                        ClientFx.beamSeg(vc, m, prev, p, cam, 0.07f, 0.75f, 0.85f, 1f, 0.28f * env * f0, 0.28f * env * f1);
                        ClientFx.beamSeg(vc, m, prev, p, cam, 0.018f, 1f, 1f, 1f, 0.9f * env * f0, 0.9f * env * f1);
                        prev = p;
                    }
                }
                // Travelling nodes running the plexus toward the puppet.
                for (int k = 0; k < 3; k++) {
                    // Three nodes sit a third of the path apart, each crossing from caster to
                    // puppet in about 8.3 ticks.
                    float u = (now * 0.12f + k / 3f) % 1f;
                    Vec3 p = a.m_82549_(b.m_82546_(a).m_82490_(u));
                    ClientFx.billboardGlow(vc, m, p, cam, 0.16f, 0.85f, 0.92f, 1f, 0.8f * env);
                }
            }
            // Enthrallment aura so the puppet itself reads under the camera.
            float hr = target.m_20205_() * 0.9f + 0.4f;
            ClientFx.billboardGlow(vc, m, target.m_20299_(pt), cam, hr * (0.9f + 0.1f * Mth.m_14031_(now * 2f)), 0.7f, 0.8f, 1f, 0.35f * env);
        }

        // Ghost eyes.
        for (int id : allEyes()) {
            Entity en = mc.f_91073_.m_6815_(id);
            if (!(en instanceof LivingEntity e) || en.m_20145_()) continue;
            // Squared distance is compared, so this culls beyond 96 blocks.
            if (e.m_20182_().m_82557_(cam) > 96 * 96) continue;
            float pw = eyePower(id, now);
            if (pw <= 0.01f) continue;
            // Small, pinpoint-bright ghost eyes; size only grows a bit with the entity.
            float scale = (float) Mth.m_14008_(e.m_20205_() / 0.6, 0.6, 2.2);
            float pulse = 0.9f + 0.1f * Mth.m_14031_(now * 0.35f + id);

            Vec3[] eyes = eyes(e, pt);
            // Facing gate: only show the ghost eyes while they roughly point at
            // the camera, so they fade out as the camera moves behind them.
            Vec3 right = eyes[0].m_82546_(eyes[1]).m_82541_();
            Vec3 mid = eyes[0].m_82549_(eyes[1]).m_82490_(0.5);
            Vec3 face = right.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            Vec3 headC = e.m_20318_(pt).m_82520_(0, e.m_20192_(), 0);
            // The cross product's sign depends on which eye is index 0, so this makes face point
            // from the head centre out through the eyes.
            if (face.m_82526_(mid.m_82546_(headC)) < 0) face = face.m_82548_();
            // A dot of -0.05 or less hides the eyes; 0.25 or more shows them at full strength.
            float facing = (float) Mth.m_14008_((face.m_82526_(cam.m_82546_(mid).m_82541_()) + 0.05) / 0.3, 0, 1);
            if (facing <= 0.01f) continue;
            pw *= facing;

            for (Vec3 eye0 : eyes) {
                // Pull each eye a touch towards the camera so it is never buried.
                Vec3 eye = eye0.m_82549_(cam.m_82546_(eye0).m_82541_().m_82490_(0.06 * scale));
                float s = 0.05f * scale * pulse * (0.6f + 0.4f * Math.min(1f, pw));
                // The outer halo size is capped at the flare peak of 3.2.
                ClientFx.billboardGlow(vc, m, eye, cam, s * 6f * Math.min(pw, 3.2f) * 0.55f, 0.7f, 0.82f, 1f, 0.45f * Math.min(1f, pw));
                ClientFx.billboardGlow(vc, m, eye, cam, s * 2.2f, 1f, 1f, 1f, Math.min(1f, pw));
                ClientFx.billboardGlow(vc, m, eye, cam, s, 1f, 1f, 1f, 1f);
                // Short horizontal flare - a pinpoint, not a halo smear.
                float sl = s * 9f * Math.min(1.6f, pw);
                ClientFx.beamSeg(vc, m, eye, eye.m_82549_(right.m_82490_(sl)), cam, s * 0.22f, 0.8f, 0.9f, 1f, 0.55f * Math.min(1f, pw), 0);
                ClientFx.beamSeg(vc, m, eye, eye.m_82546_(right.m_82490_(sl)), cam, s * 0.22f, 0.8f, 0.9f, 1f, 0.55f * Math.min(1f, pw), 0);
            }

            // Motion streak of recent eye stations (from the newest position).
            ArrayDeque<Vec3[]> trail = TRAILS.get(id);
            // The ramp-up stays below 0.6, so the trail only shows once the entity has ignited.
            if (trail != null && trail.size() > 1 && pw >= 1f) {
                List<Vec3[]> pts = new ArrayList<>(trail);
                // The newest stored entry was sampled at tick time; swapping in this frame's
                // positions keeps the streak attached to the drawn eyes.
                pts.set(0, eyes); // connect the trail to the live position
                for (int side = 0; side < 2; side++) {
                    for (int i = 0; i < pts.size() - 1; i++) {
                        Vec3 a = pts.get(i)[side], b = pts.get(i + 1)[side];
                        // Segments shorter than about 0.003 blocks are skipped, since a standing
                        // entity repeats the same position.
                        if (a.m_82557_(b) < 1.0E-5) continue;
                        // With 9 stations the first segment fades from 1 to 0.89 and the last ends
                        // at 0.11.
                        float f0 = 1f - i / (float) pts.size(), f1 = 1f - (i + 1) / (float) pts.size();
                        float w0 = 0.035f * scale;
                        ClientFx.beamSeg(vc, m, a, b, cam, w0 * f0, 0.85f, 0.92f, 1f, 0.7f * f0 * f0, 0.7f * f1 * f1);
                    }
                }
            }
        }
    }

    private static Set<Integer> allEyes() {
        // Released entities stay in the set so their eyes keep rendering until the fade ends.
        Set<Integer> s = new HashSet<>(CONTROLLED.keySet());
        s.addAll(RELEASED.keySet());
        return s;
    }

    // --- body distortion ---

    private static final Set<Integer> PUSHED = new HashSet<>();

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity e = event.getEntity();
        Ctl c = CONTROLLED.get(e.m_19879_());
        if (c == null) return; // only controlled entities get shaken
        float t = ClientAnim.now(event.getPartialTick()) - c.since;
        // Returning before the push means nothing is added to PUSHED, so the matching Post event
        // pops nothing.
        if (t > 14f) return;

        // Shake strength rises over the ramp-up and dies out shortly after ignition.
        float k = t < IGNITE_TICKS ? t / IGNITE_TICKS : 1f - (t - IGNITE_TICKS) / 4f;
        PoseStack ps = event.getPoseStack();
        ps.m_85836_();
        PUSHED.add(e.m_19879_());
        float h = e.m_20206_() * 0.5f;
        ps.m_252880_(Mth.m_14031_(t * 13.1f) * 0.04f * k, Math.max(0f, Mth.m_14031_(t * 0.6f)) * 0.15f * k,
                Mth.m_14089_(t * 11.7f) * 0.04f * k);
        // Tilt around the body's middle.
        ps.m_252880_(0f, h, 0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(t * 9.3f) * 6f * k));
        ps.m_252781_(Axis.f_252529_.m_252977_(-10f * k + Mth.m_14031_(t * 7.7f) * 4f * k));
        ps.m_252880_(0f, -h, 0f);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
        // Pops only for entities recorded in PUSHED, not for those currently in CONTROLLED, so a
        // release arriving between Pre and Post still leaves the pose stack balanced.
        if (PUSHED.remove(event.getEntity().m_19879_())) {
            event.getPoseStack().m_85849_();
        }
    }

    /** Drops all tracked control, release, trail and cast state. */
    public static void clear() {
        CONTROLLED.clear();
        RELEASED.clear();
        TRAILS.clear();
        CASTS.clear();
    }
}
