/*
 * Drives client-side fire effects in two phases. The charge phase is tracked per entity id in
 * CHARGING and driven by animation events. The burst phase is a Blast record appended to BLASTS
 * when an FX packet arrives. onPacket builds each blast's seeded layout once and fires its
 * one-shot rings, flashes, particles and shake. tick spawns the per-tick charge and ground
 * particles and prunes stale entries, while renderGlow and renderFlames redraw both lists every
 * frame from the time elapsed since ClientAnim.now at start. Both static lists are emptied only by
 * clear or by their age limits.
 */
package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.render.HerobrineSkin;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.network.FxPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Raio de Fogo:
 *   1) CARGA: em volta do jogador cresce uma esfera de fogo que pulsa + anéis +
 *      núcleo brilhante + faíscas, e a tela CHACOALHA cada vez mais;
 *   2) ACERTO NO CHÃO: uma esfera-frente EXPANSIVA (labaredas), onda de choque,
 *      FLAMEJAMENTO do terreno e tela treme.
 *
 * Todos os tempos usam ClientAnim.now() e cada blast guarda a própria seed.
 */
public final class FireBurstFx {

    /**
     * Both sprites are looked up in the block atlas by renderFlames and alternated by index
     * parity, so neighbouring flames do not share a frame.
     */
    private static final ResourceLocation FIRE_0 = new ResourceLocation("block/fire_0");
    private static final ResourceLocation FIRE_1 = new ResourceLocation("block/fire_1");
    /**
     * Blast lifetime, in the same time units as ClientAnim.now. tick drops blasts older than this,
     * and it is also the divisor of the ground smoke fade.
     */
    private static final int LIFE = 40;

    /** id -> início da carga (tick-time) */
    private static final Map<Integer, Float> CHARGING = new HashMap<>();

    /**
     * Holds a blast's centre, radius, start time and seed, plus random layout arrays that are
     * filled once in onPacket. The render passes only read them, so the flame pattern stays fixed
     * from frame to frame.
     */
    private static final class Blast {
        Vec3 c;
        /**
         * Never below 3, because onPacket takes max(3, power).
         */
        float radius;
        float start;
        long seed;
        Vec3[] shellDirs;   // chamas da onda esférica
        float[] shellSize;
        float[] wallAngle;  // linhas de fogo no chão (em volta do ponto)
        float[] wallSize;
        Vec3[] tongues;     // labaredas da explosão central
    }
    /**
     * Active blasts: onPacket appends them, tick ages them out, and both render passes iterate
     * them.
     */
    private static final List<Blast> BLASTS = new ArrayList<>();

    /* ---------------------- eventos ---------------------------------------- */

    public static void onAnim(int id, AnimPacket.Anim anim) {
        // Records the charge start time; a repeated FIRE_CHARGE for the same id overwrites the
        // earlier start, restarting the growth.
        if (anim == AnimPacket.Anim.FIRE_CHARGE) {
            CHARGING.put(id, ClientAnim.now(0));
        }
        // Ending the charge here removes the sphere and spirals from renderGlow; any other anim
        // value leaves CHARGING untouched.
        if (anim == AnimPacket.Anim.FIRE_BURST) {
            CHARGING.remove(id);
        }
    }

    /**
     * With no client level nothing is recorded and no effect spawns.
     */
    public static void onPacket(FxPacket p, Vec3 c) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Blast b = new Blast();
        b.c = c;
        // Power 1 gives radius 3, power 12 gives 12; every size below scales from this.
        b.radius = Math.max(3, p.power);
        b.start = ClientAnim.now(0);
        // The seed feeds a separate java.util.Random, so the layout arrays below do not depend on
        // later draws from the level's random.
        b.seed = level.f_46441_.m_188505_();
        Random r = new Random(b.seed);

        // frente esférica da onda: cobre a esfera acima do chão (pra cima)
        int shell = 130;
        b.shellDirs = new Vec3[shell];
        b.shellSize = new float[shell];
        for (int i = 0; i < shell; i++) {
            // y runs from about 0.995 at i=0 down to about -0.245 at i=129, so the shell covers
            // the upper sphere and dips slightly under the centre. rr is the matching circle
            // radius.
            double y = 1.0 - ((i + 0.5) / shell) * 1.25; // -0.25..1
            double rr = Math.sqrt(Math.max(0, 1 - y * y));
            // Each successive point advances by a fixed 2.399963 radians around the vertical axis,
            // spreading the 130 points around the shell.
            double th = i * 2.399963;
            // comprime no eixo Y
            b.shellDirs[i] = new Vec3(Math.cos(th) * rr, y * 0.8, Math.sin(th) * rr);
            // Flame sizes fall in 1.1..2.7; the resulting directions have their Y scaled by 0.8,
            // so they are not unit length.
            b.shellSize[i] = 1.1f + r.nextFloat() * 1.6f;
        }
        // linhas de fogo no chão
        int wall = 90;
        b.wallAngle = new float[wall];
        b.wallSize = new float[wall];
        for (int i = 0; i < wall; i++) {
            // Ninety angles spaced 4 degrees apart, each jittered by a Gaussian with a 0.03 radian
            // deviation.
            b.wallAngle[i] = (float) (i * Math.PI * 2.0 / wall + r.nextGaussian() * 0.03);
            // Ground flame heights range over 1.6..3.0 before the scaling in renderFlames.
            b.wallSize[i] = 1.6f + r.nextFloat() * 1.4f;
        }
        // labaredas da explosão: quase rentes ao chão + algumas pra cima
        b.tongues = new Vec3[40];
        // The first 28 tongues rise only 0..0.15 before normalisation, so they hug the ground; the
        // last 12 rise 0.35..0.95. Each is then scaled to a length of 0.75..1.2.
        for (int i = 0; i < b.tongues.length; i++) {
            double a = r.nextDouble() * Math.PI * 2.0;
            double up = i < 28 ? r.nextDouble() * 0.15 : 0.35 + r.nextDouble() * 0.6;
            b.tongues[i] = new Vec3(Math.cos(a), up, Math.sin(a)).m_82541_().m_82490_(0.75 + r.nextDouble() * 0.45);
        }
        // Added before the one-shot effects, with start equal to the current time, so the render
        // passes see it from t=0.
        BLASTS.add(b);

        float R = b.radius;
        // Ground level is taken as 0.9 below the packet's centre; the rings, flat particles and
        // disc are placed relative to it.
        Vec3 ground = c.m_82520_(0, -0.9, 0);

        // ONDA DE CHOQUE: dois anéis no chão + um no centro
        ClientFx.ring(ground.m_82520_(0, 0.10, 0), new Vec3(0, 1, 0), 0.5f, R * 1.5f, 1.6f, 16, 1f, 0.55f, 0.15f, 0.9f);
        ClientFx.ring(ground.m_82520_(0, 0.15, 0), new Vec3(0, 1, 0), 0.3f, R * 1.1f, 0.9f, 12, 1f, 0.85f, 0.40f, 0.9f);
        ClientFx.ring(c, new Vec3(0, 1, 0), 0.3f, R * 0.8f, 0.5f, 9, 1f, 0.95f, 0.80f, 0.8f);

        // flash central duplo: grande laranja + núcleo claro
        ClientFx.flash(c, 2.0f, R * 0.9f, 10, 1f, 0.6f, 0.2f, 1);
        ClientFx.flash(c, 1.0f, R * 0.4f, 6, 1f, 0.95f, 0.8f, 1);

        // partículas: expansão radial rente ao chão e em todas as direções
        // a partir do centro, jato subindo e disco no chão
        RandomSource rnd = level.f_46441_;
        // The first 200 particles spread almost flat from just above the ground. The other 120
        // leave the centre in the upper hemisphere, since the Y component uses abs. Speed is
        // 0.22..0.55 at R=12 and a quarter of that at R=3.
        for (int i = 0; i < 320; i++) {
            double a = rnd.m_188500_() * Math.PI * 2.0;
            boolean flat = i < 200;
            Vec3 dir = flat
                    ? new Vec3(Math.cos(a), rnd.m_188500_() * 0.12, Math.sin(a))
                    : new Vec3(rnd.m_188583_(), Math.abs(rnd.m_188583_()), rnd.m_188583_()).m_82541_();
            double sp = (0.22 + rnd.m_188500_() * 0.33) * R / 12.0;
            Vec3 at = (flat ? ground.m_82520_(0, 0.3, 0) : c).m_82549_(dir.m_82490_(0.6));
            level.m_7106_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_,
                    dir.f_82479_ * sp, dir.f_82480_ * sp, dir.f_82481_ * sp);
        }
        for (int i = 0; i < 45; i++) {
            // The Y component is 0.6..1.6 before normalising, which biases these 45 particles
            // upward at speed 0.6.
            Vec3 dir = new Vec3(rnd.m_188583_(), 0.6 + rnd.m_188500_(), rnd.m_188583_()).m_82541_();
            level.m_7106_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_, c.f_82481_,
                    dir.f_82479_ * 0.6, dir.f_82480_ * 0.6, dir.f_82481_ * 0.6);
        }
        ClientFx.disc(ParticleTypes.f_123755_, ground.m_82520_(0, 0.5, 0), new Vec3(0, 1, 0),
                60, R * 0.3, 0.35 * R / 12.0);

        // tela treme FORTE + flash na tela
        ClientFx.shakeAt(c, 9f, R * 4f);
        ClientFx.screenFlashAt(c, 0.3f, R * 2.5f, 1f, 0.55f, 0.2f);
    }

    /* ---------------------- fumaça/faísca da onda -------------------------- */

    public static void tick(ClientLevel level, RandomSource rnd) {
        // Ticks use partial 0, so charge times compare against the same clock that onAnim stored.
        float now = ClientAnim.now(0);
        Minecraft mc = Minecraft.m_91087_();
        // CARGA: partículas em volta crescem + chacoalha cada vez mais a tela
        Iterator<Map.Entry<Integer, Float>> it = CHARGING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Float> en = it.next();
            Entity e = level.m_6815_(en.getKey());
            float t = now - en.getValue();
            // An entry dies when its entity is gone or 18 units have passed, so a charge without a
            // FIRE_BURST still ends.
            if (e == null || t > 18) { it.remove(); continue; }
            // Charge progress is capped at 1 but not clamped below, unlike the render pass.
            float c = Math.min(1f, t / ClientAnim.FIRE_CHARGE_TICKS);
            // myView can only be true for the local player, and only when the view-option check
            // also passes; it changes the anchor height and filters particles below.
            boolean myView = e == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
            Vec3 core = e.m_20182_().m_82520_(0, myView ? 0.9 : 1.0, 0); // altura do peito
            // acúmulo de energia em torno do "peito" (sobe e rodopia)
            int n = 4 + (int) (c * 14);
            for (int i = 0; i < n; i++) {
                double a = rnd.m_188500_() * Math.PI * 2.0;
                // Spawn points sit 2.2..3.8 from the core horizontally and from -0.88 to +1.32
                // vertically.
                double r = 2.2 + rnd.m_188500_() * 1.6;
                Vec3 at = core.m_82520_(Math.cos(a) * r, (rnd.m_188500_() - 0.4) * 2.2, Math.sin(a) * r);
                // In myView, points whose offset from e.m_146892_ projects less than 0.8 onto
                // e.m_20154_ are skipped.
                if (myView && at.m_82546_(e.m_146892_()).m_82526_(e.m_20154_()) < 0.8) continue;
                // The velocity is 13% of the offset back toward the core plus a 0.14 sideways push
                // perpendicular to the spawn angle, so particles spiral inward.
                Vec3 v = core.m_82546_(at).m_82490_(0.13)
                        .m_82549_(new Vec3(-Math.sin(a), 0, Math.cos(a)).m_82490_(0.14));
                // One in three uses the alternate particle type.
                level.m_7106_(rnd.m_188503_(3) == 0 ? ParticleTypes.f_175834_ : ParticleTypes.f_123744_,
                        at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            }
            if (rnd.m_188503_(3) == 0) { // partícula no núcleo
                level.m_7106_(ParticleTypes.f_123756_, core.f_82479_, core.f_82480_, core.f_82481_, 0, 0, 0);
            }
            // Fires whenever the integer part of t is a multiple of 4. The ring's first size
            // argument shrinks from 3.5 to 2.0 and its last from 0.5 to 0.9 as c reaches 1.
            if ((int) t % 4 == 0) { // anel se fechando nos pés
                ClientFx.ring(e.m_20182_().m_82520_(0, 0.08, 0), new Vec3(0, 1, 0),
                        3.5f - c * 1.5f, 0.6f, 0.4f, 6, 1f, 0.5f, 0.12f, 0.5f + c * 0.4f);
            }
            // a TELA treme cada vez mais
            ClientFx.shakeAt(core, 0.4f + c * 2.2f, 20);
        }

        // ONDA: fumaça/fogo no chão dentro do raio do blast
        BLASTS.removeIf(b -> now - b.start > LIFE);
        for (Blast b : BLASTS) {
            float t = now - b.start;
            // The first 3 units are left to the one-shot burst.
            if (t < 3) continue;
            float k = 1f - t / LIFE;
            // At t=3, k=0.925 gives int(5.55)+1 = 6 points; near t=40 it falls to 1.
            int n = (int) (6 * k) + 1;
            for (int i = 0; i < n; i++) {
                double a = rnd.m_188500_() * Math.PI * 2.0;
                // The sqrt spreads points evenly over the disc's area rather than bunching them at
                // the centre.
                double r = Math.sqrt(rnd.m_188500_()) * b.radius;
                Vec3 at = b.c.m_82520_(Math.cos(a) * r, -0.8, Math.sin(a) * r);
                // pula pontos muito perto da câmera (a fumaça bloquearia a visão)
                if (mc.f_91063_.m_109153_().m_90583_().m_82557_(at) < 9) continue;
                level.m_7106_(ParticleTypes.f_123777_,
                        at.f_82479_, at.f_82480_, at.f_82481_, 0, 0.04 + rnd.m_188500_() * 0.03, 0);
                level.m_7106_(ParticleTypes.f_175834_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_,
                        rnd.m_188583_() * 0.02, 0.05 + rnd.m_188500_() * 0.05,
                        rnd.m_188583_() * 0.02);
                if (rnd.m_188503_(3) == 0) level.m_7106_(ParticleTypes.f_123744_,
                        at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, 0, 0.02, 0);
            }
        }
    }

    /** raio atual da frente de onda (ease-out rápido) */
    private static float expand(Blast b, float t) {
        // An ease-out cubic: at t=5.5, u=0.5 gives 1-0.125 = 0.875 of the radius; from t=11 on it
        // stays at the full radius, and before t=0 it is zero.
        float u = Mth.m_14036_(t / 11.0f, 0f, 1f);
        return b.radius * (1f - (1f - u) * (1f - u) * (1f - u)); // sobe rápido
    }

    /* ---------------------- GLOW ------------------------------------------- */

    public static void renderGlow(VertexConsumer vc, Matrix4f m, Vec3 cam, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float now = ClientAnim.now(pt);

        // ESFERA DE FOGO em cada jogador que está carregando
        // (na 1ª pessoa fica à frente da câmera, um pouco abaixo)
        for (Map.Entry<Integer, Float> en : CHARGING.entrySet()) {
            Entity e = mc.f_91073_.m_6815_(en.getKey());
            // Only Player entities are drawn; other ids stay in CHARGING until tick removes them.
            if (!(e instanceof Player pl)) continue;
            float t = now - en.getValue();
            float c = Mth.m_14036_(t / ClientAnim.FIRE_CHARGE_TICKS, 0f, 1f);
            boolean myView = pl == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
            // ancoragem: na 1ª pessoa entre olho e mira; senão pelo ponto
            // renderizado da skin (ou altura do peito)
            Vec3 core = myView
                    ? pl.m_20299_(pt).m_82549_(pl.m_20252_(pt)).m_82520_(0, -0.55, 0)
                    : pl instanceof AbstractClientPlayer acp
                    ? HerobrineSkin.renderedPoint(acp, pt, 1.0)
                    : pl.m_20318_(pt).m_82520_(0, 1.0, 0);
            // The flicker factor oscillates between 0.8 and 1.0 with now.
            float flick = 0.9f + 0.1f * Mth.m_14031_(now * 2.7f);
            // The sphere spans 0.25..0.6 in myView and 0.6..2.4 otherwise as charge completes.
            float size = myView ? 0.25f + 0.35f * c : 0.6f + 1.8f * c;
            // 3 camadas: halo laranja + corpo amarelado + miolo claro
            ClientFx.billboardGlow(vc, m, core, cam, size * 1.8f * flick,
                    1f, 0.35f, 0.05f, 0.35f + 0.4f * c);          // halo
            ClientFx.billboardGlow(vc, m, core, cam, size * flick,
                    1f, 0.75f, 0.3f, 0.6f + 0.4f * c);            // núcleo
            // The innermost layer neither flickers nor fades.
            ClientFx.billboardGlow(vc, m, core, cam, size * 0.35f, // miolo
                    1f, 1f, 0.9f, 1f);
            // myView draws only the glow layers, with no spiral arms.
            if (myView) continue;
            // 3 braços espirais de luz convergindo para o núcleo
            for (int arm = 0; arm < 3; arm++) {
                // prev starts null, so the 25 points of an arm give 24 segments.
                Vec3 prev = null;
                for (int i = 0; i <= 24; i++) {
                    float u = i / 24f;
                    // The arms start 120 degrees apart, twist 5.5 radians along their length and
                    // rotate slowly with now.
                    double ang = arm * Math.PI * 2.0 / 3.0 + u * 5.5 - now * 0.45;
                    // The radius shrinks to 0 at u=1, the core; the outer end is 3.2 at c=0 and
                    // 2.4 at c=1.
                    double r = (1f - u) * (3.2 - c * 0.8);
                    Vec3 p = core.m_82520_(Math.cos(ang) * r,
                            (1f - u) * Mth.m_14031_(arm * 2.1f + now * 0.2f) * 0.8 - 0.3 * (1f - u),
                            Math.sin(ang) * r);
                    if (prev != null) {
                        // Alpha ramps from 0 at the outer end to full at the core; the factor c
                        // makes the arms invisible when charging starts.
                        float a0 = (i - 1) / 24f, a1 = u;
                        // camada 1: faixa larga laranja
                        ClientFx.beamSeg(vc, m, prev, p, cam, 0.16f * (1f - a0 * 0.6f),
                                1f, 0.45f, 0.08f, 0.5f * c * a0, 0.5f * c * a1);
                        // camada 2: núcleo claro
                        ClientFx.beamSeg(vc, m, prev, p, cam, 0.05f, 1f, 0.85f, 0.5f,
                                0.8f * c * a0, 0.8f * c * a1);
                    }
                    prev = p;
                }
            }
        }

        // ONDA EM EXPANSÃO: esfera de fogo simulando a propagação pra fora
        for (Blast b : BLASTS) {
            float t = now - b.start;
            // rr is the shared wavefront radius, so the spheres, tongues and flames in
            // renderFlames all grow together.
            float rr = expand(b, t);

            // 1) casca esférica que expande e some
            float shellA = Mth.m_14036_(1f - (t / 12f), 0f, 1f);
            if (shellA > 0f) {
                // An inner, brighter sphere at 0.9rr and an outer, redder shell at rr.
                sphere(vc, m, b.c.m_82520_(0, -0.4, 0), rr * 0.9f, cam, 1f, 0.80f, 0.40f, 0.9f * shellA); // núcleo
                sphere(vc, m, b.c.m_82520_(0, -0.4, 0), rr, cam, 1f, 0.38f, 0.06f, 0.8f * shellA); // casca fina
            }

            // 2) labaredas explosivas
            float ta = Mth.m_14036_(1f - (t / 13f), 0f, 1f);
            if (ta > 0f) {
                Vec3 ground = b.c.m_82520_(0, -0.75, 0);
                for (Vec3 d : b.tongues) {
                    Vec3 tip = ground.m_82549_(d.m_82490_(rr * 1.05));
                    Vec3 base = ground.m_82549_(d.m_82490_(rr * 0.25));
                    ClientFx.beamSeg(vc, m, base, tip, cam, 0.55f, 1f, 0.42f, 0.08f, 0.5f * ta, 0f);
                    ClientFx.beamSeg(vc, m, base, tip, cam, 0.18f, 1f, 0.85f, 0.45f, 0.8f * ta, 0f);
                }
            }
            // 3) flash de luz (brilho quente)
            float ca = Mth.m_14036_(1f - (t / 18f), 0f, 1f);
            if (ca > 0f) {
                ClientFx.billboardGlow(vc, m, b.c, cam, b.radius * 0.55f * (0.6f + 0.4f * ca),
                        1f, 0.5f, 0.1f, 0.7f * ca);
                // coluna de luz subindo
                Vec3 top = b.c.m_82520_(0, b.radius * 1.1 * Math.min(1f, t / 5f), 0);
                ClientFx.beamSeg(vc, m, b.c, top, cam, 1.6f * ca, 1f, 0.4f, 0.06f, 0.45f * ca, 0f);
                ClientFx.beamSeg(vc, m, b.c, top, cam, 0.6f * ca, 1f, 0.85f, 0.5f, 0.8f * ca, 0f);
            }
        }
    }

    /** Esfera-casca em grade lat/lon, mais opaca nas bordas (rim) e esmaecida
     *  quando a câmera chega perto/entra nela. Cada quad é emitido nos dois
     *  sentidos. */
    private static void sphere(VertexConsumer vc, Matrix4f m, Vec3 c, float r, Vec3 cam,
                               float red, float g, float bl, float alpha) {
        // The fade is 0 when the camera is within 0.95r of the centre and reaches 1 at 0.3r+0.5
        // farther out. For r=10, fade runs from 0 at 9.5 to 1 at 13.
        double camD = cam.m_82554_(c);
        float fade = (float) Mth.m_14008_((camD - r * 0.95) / (r * 0.3 + 0.5), 0.0, 1.0);
        float a = alpha * fade;
        if (a <= 0.003f || r < 0.05f) return;
        // 12 by 24 gives 288 quads per call, before skipping.
        int lat = 12, lon = 24;
        for (int i = 0; i < lat; i++) {
            double t0 = Math.PI * i / lat - Math.PI / 2, t1 = Math.PI * (i + 1) / lat - Math.PI / 2;
            for (int j = 0; j < lon; j++) {
                double p0 = Math.PI * 2 * j / lon, p1 = Math.PI * 2 * (j + 1) / lon;
                Vec3[] q = {c.m_82549_(pt(t0, p0, r)), c.m_82549_(pt(t0, p1, r)),
                        c.m_82549_(pt(t1, p1, r)), c.m_82549_(pt(t1, p0, r))};
                float[] al = new float[4];
                for (int k = 0; k < 4; k++) al[k] = a * rim(q[k], c, cam);
                // Quads whose summed corner alpha is nearly zero are skipped to save vertices.
                if (al[0] + al[1] + al[2] + al[3] < 0.004f) continue;
                for (int k = 0; k < 4; k++) ClientFx.v(vc, m, q[k], red, g, bl, al[k]);
                // The same quad is emitted again in reverse order, so both faces are drawn.
                for (int k = 3; k >= 0; k--) ClientFx.v(vc, m, q[k], red, g, bl, al[k]);
            }
        }
    }

    // rim-light: 0 de frente para a câmera, 1 na silhueta
    private static float rim(Vec3 p, Vec3 c, Vec3 cam) {
        // d is the absolute cosine between the surface normal and the direction to the camera; for
        // example d=0.5 gives 0.125 after cubing.
        double d = Math.abs(p.m_82546_(c).m_82541_().m_82526_(cam.m_82546_(p).m_82541_()));
        float f = (float) (1.0 - d);
        return f * f * f;
    }

    /**
     * Latitude from -pi/2 to pi/2 maps Y from -r to r; longitude sweeps the XZ circle.
     */
    private static Vec3 pt(double lat, double lon, double r) {
        return new Vec3(Math.cos(lat) * Math.cos(lon) * r,
                Math.sin(lat) * r, Math.cos(lat) * Math.sin(lon) * r);
    }

    /* ---------------------- FOGO ------------------------------------------- */

    public static void renderFlames(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 cam, float pt) {
        // With no blasts, no sprite lookup or buffer fetch happens.
        if (BLASTS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        float now = ClientAnim.now(pt);

        Function<ResourceLocation, TextureAtlasSprite> atlas = mc.m_91258_(InventoryMenu.f_39692_);
        TextureAtlasSprite[] sprites = {atlas.apply(FIRE_0), atlas.apply(FIRE_1)};
        RenderType type = RenderType.m_234338_(InventoryMenu.f_39692_);
        VertexConsumer vc = buffers.m_6299_(type);

        Camera camera = mc.f_91063_.m_109153_();
        // Camera left and up vectors orient the shell billboards; the ground flames use upright
        // instead.
        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        Vec3 L = new Vec3(left.x(), left.y(), left.z());
        Vec3 U = new Vec3(up.x(), up.y(), up.z());

        for (Blast b : BLASTS) {
            float t = now - b.start;
            float rr = expand(b, t);

            // CHAMAS NA CASCA da onda (texturas fire_0/fire_1) voltadas pra câmera
            float sa = Mth.m_14036_(1f - (t - 4) / 12f, 0f, 1f);
            if (sa > 0f) {
                for (int i = 0; i < b.shellDirs.length; i++) {
                    Vec3 p = b.c.m_82520_(0, -0.5, 0)
                            .m_82549_(b.shellDirs[i].m_82490_(rr * (0.9 + 0.1 * Mth.m_14031_(i * 1.7f))));
                    // At radius 12 and t of 6 or more, the size is shellSize times 1.1 times 1.3.
                    float s = b.shellSize[i] * (0.5f + 0.6f * Math.min(1f, t / 6f)) * (b.radius / 12f + 0.3f);
                    float[] col = heat(t / 16f);
                    billboard(vc, m, sprites[i & 1], p, L, U, s, col, sa * ClientFx.camFade(p));
                }
            }
            // LINHAS DE FOGO NO CHÃO que avançam com o raio da onda
            float wa = Mth.m_14036_(1f - (t - 8) / 22f, 0f, 1f);
            if (wa > 0f) {
                double groundY = b.c.f_82480_ - 1;
                for (int i = 0; i < b.wallAngle.length; i++) {
                    double a = b.wallAngle[i];
                    for (int ring = 0; ring < 2; ring++) { // frente + rastro atrás
                        // The front row sits at rr and the trailing row at 0.62rr, each with a
                        // fixed wobble of up to 0.3.
                        double rad = rr * (ring == 0 ? 1.0 : 0.62) + Mth.m_14031_(i * 2.3f + ring) * 0.3;
                        Vec3 p = new Vec3(b.c.f_82479_ + Math.cos(a) * rad, groundY,
                                b.c.f_82481_ + Math.sin(a) * rad);
                        float h = b.wallSize[i] * (ring == 0 ? 1f : 0.65f)
                                * (0.5f + 0.5f * Math.min(1f, t / 4f)) * (b.radius / 12f + 0.4f)
                                * (0.85f + 0.15f * Mth.m_14031_(now * 0.9f + i));
                        // The trailing row is offset 0.2 further along heat, so it looks older and
                        // redder.
                        float[] col = heat((0.25f + t / 30f) + ring * 0.2f);
                        upright(vc, m, sprites[(i + ring) & 1], p, cam, h * 0.7f, h, col,
                                wa * ClientFx.camFade(p.m_82520_(0, h * 0.5, 0)));
                    }
                }
            }
            // COLUNA no ponto de impacto (o "flamejamento" do chão)
            float pa = Mth.m_14036_(1f - (t - 2) / 16f, 0f, 1f);
            if (pa > 0f) {
                int n = 9;
                for (int i = 0; i < n; i++) {
                    // Nine flames stack with spacing 0.12*radius, reached by t=5; at radius 12 the
                    // top one sits 11.52 above the ground.
                    double y = b.c.f_82480_ - 1 + i * b.radius * 0.12 * Math.min(1f, t / 5f);
                    Vec3 p = new Vec3(b.c.f_82479_, y, b.c.f_82481_);
                    // Size tapers from 2.6 at the bottom to 1.16 at the top before radius scaling.
                    float s = (2.6f - i * 0.18f) * (b.radius / 12f + 0.3f);
                    upright(vc, m, sprites[i & 1], p, cam, s * 0.75f, s * 1.3f,
                            heat(i / 12f + t / 25f), pa * ClientFx.camFade(p.m_82520_(0, s * 0.6, 0)));
                }
            }
        }
        // Ends the batch for this render type, so the queued flames are drawn here rather than
        // later.
        buffers.m_109912_(type);
    }

    /** amarelo-incandescente → laranja → vermelho conforme envelhece */
    private static float[] heat(float u) {
        // Red stays 1 while green falls from 1 to 0.35 and blue from 0.85 to 0.12; at u=0.5, green
        // is 0.675 and blue 0.485.
        u = Mth.m_14036_(u, 0f, 1f);
        return new float[]{1f, Mth.m_14179_(u, 1.0f, 0.35f), Mth.m_14179_(u, 0.85f, 0.12f)};
    }

    private static void billboard(VertexConsumer vc, Matrix4f m, TextureAtlasSprite s,
                                  Vec3 c, Vec3 L, Vec3 U, float size, float[] col, float a) {
        // Near-invisible sprites emit no vertices.
        if (a <= 0.01f) return;
        // Corners are built from half-size steps along L and U, with UVs mapped so the sprite
        // stands upright on screen.
        Vec3 l = L.m_82490_(size * 0.5), u = U.m_82490_(size * 0.5);
        Vec3 bl = c.m_82549_(l).m_82546_(u), br = c.m_82546_(l).m_82546_(u);
        Vec3 tr = c.m_82546_(l).m_82549_(u), tl = c.m_82549_(l).m_82549_(u);
        fv(vc, m, bl, s.m_118409_(), s.m_118412_(), col, a);
        fv(vc, m, br, s.m_118410_(), s.m_118412_(), col, a);
        fv(vc, m, tr, s.m_118410_(), s.m_118411_(), col, a);
        fv(vc, m, tl, s.m_118409_(), s.m_118411_(), col, a);
    }

    /** chama EM PÉ no chão, girada só no eixo Y pra encarar a câmera */
    private static void upright(VertexConsumer vc, Matrix4f m, TextureAtlasSprite s,
                                Vec3 base, Vec3 cam, float w, float h, float[] col, float a) {
        if (a <= 0.01f) return;
        Vec3 to = cam.m_82546_(base);
        // Perpendicular to the horizontal direction toward the camera (Y dropped), so the flame
        // stays vertical while facing the viewer.
        Vec3 right = new Vec3(to.f_82481_, 0, -to.f_82479_);
        // When the camera is almost directly above, the fallback X axis avoids normalising a zero
        // vector.
        if (right.m_82556_() < 1.0e-6) right = new Vec3(1, 0, 0);
        right = right.m_82541_().m_82490_(w * 0.5);
        Vec3 top = new Vec3(0, h, 0);
        fv(vc, m, base.m_82546_(right), s.m_118409_(), s.m_118412_(), col, a);
        fv(vc, m, base.m_82549_(right), s.m_118410_(), s.m_118412_(), col, a);
        fv(vc, m, base.m_82549_(right).m_82549_(top), s.m_118410_(), s.m_118411_(), col, a);
        fv(vc, m, base.m_82546_(right).m_82549_(top), s.m_118409_(), s.m_118411_(), col, a);
    }

    private static void fv(VertexConsumer vc, Matrix4f m, Vec3 p, float u, float v, float[] col, float a) {
        // Alpha is capped at 1 here; colour, UV, overlay, light and normal are written in a fixed
        // order for each vertex.
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(col[0], col[1], col[2], Math.min(1f, a))
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0).m_5601_(0, 1, 0).m_5752_();
    }

    /**
     * True from a FIRE_CHARGE until FIRE_BURST or tick removes the entry.
     */
    public static boolean charging(int id) { return CHARGING.containsKey(id); }

    /**
     * Drops both charge and blast state at once, so nothing keeps drawing afterwards.
     */
    public static void clear() {
        CHARGING.clear();
        BLASTS.clear();
    }

    /**
     * Static-only holder; never instantiated.
     */
    private FireBurstFx() {}
}
