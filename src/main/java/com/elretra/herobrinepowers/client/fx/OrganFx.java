/*
 * Simulates and draws a short-lived burst of organs on the client. spill adds seven organs to one
 * shared list, tick moves and ages them once per game tick, and render draws each one as a
 * textured, tinted box at a position and rotation interpolated by partial tick. Each organ keeps
 * its previous position and spin so that render can blend between two ticks, which is why tick
 * copies them before it moves anything. clear empties the list.
 */
package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.compat.TspCompat;
import com.elretra.herobrinepowers.particle.GoreParticleOptions;
import com.elretra.herobrinepowers.power.Gore;
import com.elretra.herobrinepowers.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Organs thrown out of a torn body: fleshy boxes that tumble like GoreFx's limbs, settle flat, drip and sink away. */
public final class OrganFx {

    /** Heart, two lungs, liver, stomach, two guts: half sizes (y thinnest, so it lies on it), colour. */
    private static final float[] HEART = {0.09f, 0.08f, 0.10f, 0.55f, 0.06f, 0.08f},
            LUNG = {0.08f, 0.05f, 0.13f, 0.86f, 0.47f, 0.52f}, GUT = {0.26f, 0.035f, 0.04f, 0.84f, 0.55f, 0.55f};
    /**
     * Each row holds six floats: the x, y and z half extents, then the base red, green and blue
     * that render blends toward the blood colour. The order of the rows only sets which organs are
     * the oldest in the list.
     */
    private static final float[][] KINDS = {HEART, LUNG, LUNG, {0.14f, 0.05f, 0.09f, 0.36f, 0.07f, 0.06f},
            {0.10f, 0.07f, 0.08f, 0.80f, 0.56f, 0.50f}, GUT, GUT};
    /**
     * A block texture looked up on the block atlas in render and stretched over every face of
     * every organ.
     */
    private static final ResourceLocation FLESH = new ResourceLocation("block/mushroom_block_inside");

    /**
     * Mutable per-organ state: pos and spin are the current tick, and prevPos and prevSpin are the
     * tick before, kept for interpolation.
     */
    private static final class Organ {
        float[] kind;
        Gore.Blood blood;
        Vec3 pos, prevPos, vel;
        Quaternionf spin = new Quaternionf(), prevSpin = new Quaternionf();
        Vector3f spinAxis;
        float spinSpeed, scale, tint;
        int age, life;
    }

    /**
     * Shared by spill, tick, render and clear, and capped at 64 entries by spill.
     */
    private static final List<Organ> ORGANS = new ArrayList<>();

    /**
     * Adds one organ for each row of KINDS, seven per call, all sized from the body's bounding box
     * and thrown along dir.
     */
    public static void spill(Entity e, Vec3 dir, Gore.Blood blood) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // skeletons and bloodless bodies have nothing inside
        if (level == null || e == null || blood == Gore.Blood.NONE || blood == Gore.Blood.BONE) return;
        RandomSource random = level.f_46441_;
        // sized against a 0.6 x 1.8 body, between half and double
        float scale = Mth.m_14036_((float) Math.sqrt(e.m_20205_() * e.m_20206_() / 1.08f), 0.5f, 2f);
        // When the living entity passes m_6162_, the scale drops to 60%.
        if (e instanceof LivingEntity living && living.m_6162_()) scale *= 0.6f;
        // Organs start near 55% of the body's height.
        Vec3 center = e.m_20182_().m_82520_(0, e.m_20206_() * 0.55, 0);
        for (float[] k : KINDS) {
            Organ o = new Organ();
            o.kind = k;
            o.blood = blood;
            o.scale = scale;
            // randomDir is a unit vector, so each start point lies a fifth of the body width from
            // the centre.
            o.pos = o.prevPos = center.m_82549_(randomDir(random).m_82490_(e.m_20205_() * 0.2));
            // The velocity sums a random push of 0.15 to 0.35, a push along dir of 0.3 to 0.55 and
            // an upward kick of 0.25 to 0.45.
            o.vel = randomDir(random).m_82490_(0.15 + random.m_188500_() * 0.2)
                    .m_82549_(dir.m_82490_(0.3 + random.m_188500_() * 0.25))
                    .m_82520_(0.0, 0.25 + random.m_188500_() * 0.2, 0.0);
            // The spin axis comes from three gaussians and is normalized, so any direction can
            // occur.
            o.spinAxis = new Vector3f((float) random.m_188583_(), (float) random.m_188583_(), (float) random.m_188583_()).normalize();
            // Turn in radians per tick while airborne, 0.2 to 0.5.
            o.spinSpeed = 0.2f + random.m_188501_() * 0.3f;
            o.tint = blood == Gore.Blood.RED ? 0f : 0.5f; // other bloods tint the organs halfway
            // Lifetime is 240 to 319 ticks.
            o.life = 240 + random.m_188503_(80);
            ORGANS.add(o);
        }
        while (ORGANS.size() > 64) ORGANS.remove(0); // oldest first
    }

    /**
     * Ages and removes expired organs first, then moves the rest, so an organ is never simulated
     * past its life.
     */
    public static void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        RandomSource random = level.f_46441_;
        // Base gravity is 0.06 blocks per tick per tick, scaled by TspCompat.gravityScale for this
        // level.
        double gravity = 0.06 * TspCompat.gravityScale(level);
        // The pre-increment means an organ is removed on the tick its age first exceeds life.
        ORGANS.removeIf(o -> ++o.age > o.life);
        for (Organ o : ORGANS) {
            // The previous state must be saved before pos and spin change, or render would have
            // nothing to blend from.
            o.prevPos = o.pos;
            o.prevSpin.set(o.spin);
            // Gravity is applied first, then 1.5% drag.
            o.vel = o.vel.m_82520_(0.0, -gravity, 0.0).m_82490_(0.985);
            double hy = o.kind[1] * o.scale; // the box's bottom is what touches
            Vec3 next = o.pos.m_82549_(o.vel);
            // A collision is checked only at the point just under the box's bottom, not at its
            // full extent.
            if (solid(level, next, hy)) {
                // It counts as a landing only when falling from a free position. Otherwise it has
                // hit a wall or is already inside a block, so it stays put, keeps its vertical
                // speed and bounces back horizontally at 30%.
                if (!solid(level, o.pos, hy) && o.vel.f_82480_ < 0) {
                    // lands: snaps onto the block, splashes when hard, barely bounces
                    next = new Vec3(next.f_82479_, Math.floor(next.f_82480_ - hy - 0.02) + 1.03 + hy, next.f_82481_);
                    // vel is not changed inside the loop, so a landing faster than 0.18 downward
                    // makes exactly five drops and a slower one makes none.
                    for (int i = 0; o.vel.f_82480_ < -0.18 && i < 5; i++) {
                        drop(level, o, next, randomDir(random).m_82542_(0.2, 0.0, 0.2).m_82520_(0.0, 0.12, 0.0));
                    }
                    // The organ keeps 40% of its horizontal speed and rebounds upward at 15% of
                    // its landing speed.
                    o.vel = new Vec3(o.vel.f_82479_ * 0.4, -o.vel.f_82480_ * 0.15, o.vel.f_82481_ * 0.4);
                    o.spinSpeed *= 0.4f;
                } else {
                    next = o.pos;
                    o.vel = new Vec3(-o.vel.f_82479_ * 0.3, o.vel.f_82480_, -o.vel.f_82481_ * 0.3);
                }
            }
            o.pos = next;
            // The 0.03 probe matches the gap the landing snap leaves, so a freshly landed organ
            // counts as grounded.
            if (solid(level, o.pos.m_82520_(0, -0.03, 0), hy)) {
                // settles flat on the ground, keeping its heading
                Vector3f x = new Vector3f(1, 0, 0).rotate(o.spin);
                o.spin.slerp(new Quaternionf().rotationY((float) Math.atan2(-x.z, x.x)), 0.25f);
            } else {
                // While airborne the spin gets another spinSpeed radians about its axis each tick.
                o.spin.mul(new Quaternionf().fromAxisAngleRad(o.spinAxis, o.spinSpeed));
            }
            // Drips only during the first 100 ticks: a 1 in 2 chance per tick while the squared
            // speed exceeds 0.001, and 1 in 6 once it is almost still.
            if (o.age < 100 && random.m_188503_(o.vel.m_82556_() > 1.0e-3 ? 2 : 6) == 0) {
                drop(level, o, o.pos, randomDir(random).m_82490_(0.03).m_82520_(0.0, 0.02, 0.0));
            }
        }
    }

    /**
     * Tests the single block that holds the point 0.02 below the box bottom, at the centre's x and
     * z. The point is solid when that block's collision shape there is not empty.
     */
    private static boolean solid(ClientLevel level, Vec3 p, double hy) {
        BlockPos bp = BlockPos.m_274561_(p.f_82479_, p.f_82480_ - hy - 0.02, p.f_82481_);
        return !level.m_8055_(bp).m_60812_(level, bp).m_83281_();
    }

    /**
     * Spawns one BLOOD gore particle in the organ's blood colour, with a size factor of 0.5 to
     * 1.1, at the given point and velocity.
     */
    private static void drop(ClientLevel level, Organ o, Vec3 at, Vec3 v) {
        level.m_7106_(new GoreParticleOptions(ModParticles.BLOOD.get(), o.blood.r, o.blood.g, o.blood.b,
                0.5f + level.f_46441_.m_188501_() * 0.6f), at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /**
     * Draws every organ in one batch on the block atlas, with positions made relative to the
     * camera, and flushes that batch before returning.
     */
    public static void render(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (ORGANS.isEmpty() || mc.f_91073_ == null) return;
        Vec3 cam = event.getCamera().m_90583_();
        float pt = event.getPartialTick();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        // One entity render type bound to the block atlas serves every organ.
        RenderType type = RenderType.m_110458_(InventoryMenu.f_39692_);
        VertexConsumer vc = buffer.m_6299_(type);
        // The FLESH sprite's UV bounds on that atlas are used at each face's corners.
        TextureAtlasSprite s = mc.m_91258_(InventoryMenu.f_39692_).apply(FLESH);
        for (Organ o : ORGANS) {
            Vec3 p = o.prevPos.m_165921_(o.pos, pt);
            // sinks into the ground over its last second
            float sink = Math.max(0, o.age - o.life + 20 + pt) / 20f * 0.3f;
            // Each organ's translate and rotate are undone by the matching pop below.
            pose.m_85836_();
            pose.m_85837_(p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_ - sink, p.f_82481_ - cam.f_82481_);
            // Interpolates the rotation between the last two ticks, just as the position is.
            pose.m_252781_(new Quaternionf(o.prevSpin).slerp(o.spin, pt));
            Matrix4f m = pose.m_85850_().m_252922_();
            // Light is sampled at the block under the interpolated position.
            int light = LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(p));
            // The half extents are scaled by the organ's own size factor.
            Vector3f size = new Vector3f(o.kind[0], o.kind[1], o.kind[2]).mul(o.scale);
            // six faces, spanned by u and v = n x u so the corners run counter-clockwise from outside
            for (int f = 0; f < 6; f++) {
                // f / 2 picks the axis (0 for x, 1 for y, 2 for z) and f % 2 picks the sign, so
                // faces come in +x, -x, +y, -y, +z, -z order.
                Vector3f n = new Vector3f(f / 2 == 0 ? 1 : 0, f / 2 == 1 ? 1 : 0, f / 2 == 2 ? 1 : 0).mul(f % 2 == 0 ? 1 : -1);
                // u is x on the y faces and y on the others, so it is always at right angles to n.
                Vector3f u = f / 2 == 1 ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
                // For example, n = +x and u = +y give v = +z.
                Vector3f v = new Vector3f(n).cross(u);
                // The face normal is turned by the pose matrix so that lighting follows the
                // organ's rotation.
                Vector3f nw = m.transformDirection(new Vector3f(n)).normalize();
                for (int c = 0; c < 4; c++) {
                    // The corners (a, b) run (-1,-1), (1,-1), (1,1), (-1,1).
                    float a = c == 0 || c == 3 ? -1 : 1, b = c < 2 ? -1 : 1;
                    // u, v and n are unit axes, so a component-wise product with size puts each
                    // corner at plus or minus the half extent on every axis.
                    Vector3f q = new Vector3f(u).mul(a).add(new Vector3f(v).mul(b)).add(n).mul(size);
                    // The colour lerps each channel from the kind's colour toward the blood colour
                    // by tint, so 0 keeps the organ colour and 0.5 averages the two. a and b pick
                    // the sprite's minimum or maximum u and v.
                    vc.m_252986_(m, q.x, q.y, q.z).m_85950_(Mth.m_14179_(o.tint, o.kind[3], o.blood.r),
                                    Mth.m_14179_(o.tint, o.kind[4], o.blood.g), Mth.m_14179_(o.tint, o.kind[5], o.blood.b), 1f)
                            .m_7421_(a < 0 ? s.m_118409_() : s.m_118410_(), b < 0 ? s.m_118412_() : s.m_118411_())
                            .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_5601_(nw.x, nw.y, nw.z).m_5752_();
                }
            }
            pose.m_85849_();
        }
        // The batch is drawn right away so the organs appear at this render stage.
        buffer.m_109912_(type);
    }

    private static Vec3 randomDir(RandomSource random) {
        // A normalized gaussian triple points in a uniformly random direction.
        return new Vec3(random.m_188583_(), random.m_188583_(), random.m_188583_()).m_82541_();
    }

    public static void clear() {
        ORGANS.clear();
    }

    private OrganFx() {}
}
