/*
 * Client-side gore particle that picks one of four behaviours from its Kind and keeps them apart
 * with switches in the constructor, the per-tick method and the render method. Flying blood moves
 * with collision and becomes a flat decal on a floor or wall. Gibs fall and bounce while their
 * orientation quaternion turns each tick, and are drawn as shaded boxes. Mist grows and fades
 * without collision, and pools spread and darken in place. The per-tick method saves the previous
 * position and rotation before any update, so rendering can interpolate between the two with the
 * partial tick.
 */
package com.elretra.herobrinepowers.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.compat.TspCompat;
import com.elretra.herobrinepowers.particle.GoreParticleOptions;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Gore particle system: blood drops drawn as streaks while flying and as flat
 * decals once they meet a surface, chunks that tumble as textured cubes,
 * expanding spray clouds, and pools that spread out and darken.
 */
public class GoreParticle extends TextureSheetParticle {

    public enum Kind { BLOOD, MIST, GIB, POOL }

    private final Kind kind;
    private final SpriteSet sprites;
    private final double gravityScale;
    private final float baseR;
    private final float baseG;
    private final float baseB;
    /**
     * Random angle in radians, 0 to 2π, chosen once so each decal keeps the same rotation every
     * frame.
     */
    private final float splatAngle;
    /**
     * Read after the switch, so MIST and POOL scale their growth from their own starting size.
     */
    private final float startSize;

    // Landing state: anchored flat on whatever it hit.
    private boolean landed;
    /**
     * Null means the drop landed on a floor, or on the ground during its fall; otherwise it holds
     * an axis-aligned normal facing back toward where the drop came from.
     */
    private Vec3 wallNormal;
    private int landedAge;
    /**
     * Target decal size, set on landing at 2.2 to 3.8 times the size at impact.
     */
    private float spreadTo;

    // GIB: 3D motion.
    private final Quaternionf rot = new Quaternionf();
    private final Quaternionf prevRot = new Quaternionf();
    /**
     * A unit axis built from three Gaussian components, so any direction in space is possible.
     */
    private final Vector3f spinAxis;
    private float spinSpeed;

    protected GoreParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz,
                           GoreParticleOptions opts, SpriteSet sprites, Kind kind) {
        super(level, x, y, z);
        this.kind = kind;
        this.sprites = sprites;
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        // The shade, from 0.75 to 1.0, darkens the option colour per particle, and the darkened
        // colour is kept as the base for later drying.
        float shade = 0.75f + f_107223_.m_188501_() * 0.25f;
        this.baseR = opts.r() * shade;
        this.baseG = opts.g() * shade;
        this.baseB = opts.b() * shade;
        this.f_107227_ = baseR;
        this.f_107228_ = baseG;
        this.f_107229_ = baseB;
        this.f_107230_ = 1.0f;
        this.f_107219_ = true;
        this.gravityScale = TspCompat.gravityScale(level);
        this.splatAngle = f_107223_.m_188501_() * (float) (Math.PI * 2.0);
        this.spinAxis = new Vector3f((float) f_107223_.m_188583_(),
                (float) f_107223_.m_188583_(), (float) f_107223_.m_188583_()).normalize();
        // Flying drops use sprite indices 0–3, and land() later swaps in 4–7. Pools start already
        // landed, so they go straight to the decal render path and never run the landing code.
        switch (kind) {
            case BLOOD -> {
                this.f_107663_ = 0.035f * opts.scale() * (0.6f + f_107223_.m_188501_() * 0.8f);
                this.f_107225_ = 500 + f_107223_.m_188503_(300);
                m_108337_(sprites.m_5819_(f_107223_.m_188503_(4), 7));
            }
            case MIST -> {
                this.f_107663_ = 0.25f * opts.scale() * (0.7f + f_107223_.m_188501_() * 0.6f);
                this.f_107225_ = 18 + f_107223_.m_188503_(18);
                this.f_107230_ = 0.55f;
                this.f_107219_ = false;
                m_108339_(sprites);
            }
            case POOL -> {
                this.f_107663_ = 0.5f * opts.scale();
                this.f_107225_ = 1100 + f_107223_.m_188503_(300);
                this.f_107219_ = false;
                this.landed = true;
                m_108337_(sprites.m_5819_(f_107223_.m_188503_(4), 3));
            }
            case GIB -> {
                this.f_107663_ = 0.07f * opts.scale() * (0.6f + f_107223_.m_188501_() * 0.8f);
                this.f_107225_ = 220 + f_107223_.m_188503_(120);
                // Gives a spin of up to 0.1 radians per tick in either direction.
                this.spinSpeed = (f_107223_.m_188501_() - 0.5f) * 0.2f;
                m_108335_(sprites);
            }
            default -> {}
        }
        this.startSize = f_107663_;
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        this.prevRot.set(this.rot);
        // The age is compared before it is incremented, so the particle is removed on the tick its
        // age reaches the lifetime.
        if (this.f_107224_++ >= this.f_107225_) {
            m_107274_();
            return;
        }
        // Every kind except MIST fades linearly over its last 40 ticks. For example, with a
        // lifetime of 600 at age 580, alpha becomes 20/40 = 0.5. MIST is skipped because it sets
        // its own alpha below.
        int fadeStart = this.f_107225_ - 40;
        if (kind != Kind.MIST && this.f_107224_ > fadeStart) {
            this.f_107230_ = Math.max(0.0f, (this.f_107225_ - this.f_107224_) / 40.0f);
        }
        switch (kind) {
            case BLOOD -> tickBlood();
            case GIB -> tickGib();
            case MIST -> {
                // At p = 0.5 the size is 1.8 times the start and alpha is 0.55 × 0.25 ≈ 0.14.
                // Velocity is multiplied by 0.86 every tick, and the position is advanced by hand,
                // so mist passes through blocks.
                float p = (float) this.f_107224_ / this.f_107225_;
                this.f_107663_ = startSize * (1.0f + 1.6f * p);
                this.f_107230_ = 0.55f * (1.0f - p) * (1.0f - p);
                this.f_107216_ -= 0.002 * gravityScale;
                this.f_107215_ *= 0.86;
                this.f_107216_ *= 0.86;
                this.f_107217_ *= 0.86;
                this.f_107212_ += this.f_107215_;
                this.f_107213_ += this.f_107216_;
                this.f_107214_ += this.f_107217_;
                m_108339_(sprites);
            }
            case POOL -> {
                // Spreads fast, then darkens as it dries.
                float p = Math.min(1.0f, this.f_107224_ / 80.0f);
                // An ease-out curve. At age 40, p = 0.5, which gives 0.15 + 0.85 × 0.75 ≈ 0.79 of
                // full size. Full size is reached at age 80, and the colour is half as bright at
                // age 600.
                this.f_107663_ = startSize * (0.15f + 0.85f * (1.0f - (1.0f - p) * (1.0f - p)));
                float dry = Math.min(1.0f, this.f_107224_ / 600.0f);
                this.f_107227_ = baseR * (1.0f - 0.5f * dry);
                this.f_107228_ = baseG * (1.0f - 0.5f * dry);
                this.f_107229_ = baseB * (1.0f - 0.5f * dry);
            }
            default -> {}
        }
    }

    private void tickBlood() {
        if (landed) {
            landedAge++;
            // Grows by a quarter of the target each tick, so a decal reaches full size within four
            // ticks of landing.
            if (this.f_107663_ < spreadTo) {
                this.f_107663_ = Math.min(spreadTo, this.f_107663_ + spreadTo * 0.25f);
            }
            float dry = Math.min(1.0f, landedAge / 400.0f);
            this.f_107227_ = baseR * (1.0f - 0.45f * dry);
            this.f_107228_ = baseG * (1.0f - 0.45f * dry);
            this.f_107229_ = baseB * (1.0f - 0.45f * dry);
            // Wall drops slide down briefly, then stay.
            if (wallNormal != null && landedAge < 40) {
                // The downward slide shrinks linearly to zero over 40 ticks after landing.
                this.f_107213_ -= 0.004 * (1.0f - landedAge / 40.0f);
            }
            return;
        }
        this.f_107216_ -= 0.04 * gravityScale;
        // The requested motion and the starting position are captured before the move, so the
        // distance actually travelled can be compared with the request.
        double wantX = this.f_107215_, wantZ = this.f_107217_;
        double bx = this.f_107212_, bz = this.f_107214_;
        double oldYd = this.f_107216_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // Drops in zero gravity keep almost all their speed, while drops under gravity lose 1.5%
        // per tick.
        double drag = (gravityScale == 0.0) ? 0.998 : 0.985;
        this.f_107215_ *= drag;
        this.f_107216_ *= drag;
        this.f_107217_ *= drag;
        // A horizontal move that covers less than half of what was requested counts as blocked by
        // a wall. For example, wantX = 0.2 but a move of only 0.05 sets hitX. An X hit takes
        // priority over a Z hit.
        boolean hitX = Math.abs(wantX) > 0.001 && Math.abs(this.f_107212_ - bx) < Math.abs(wantX) * 0.5;
        boolean hitZ = Math.abs(wantZ) > 0.001 && Math.abs(this.f_107214_ - bz) < Math.abs(wantZ) * 0.5;
        // Landing on the floor needs downward motion, so a drop still rising through a set
        // f_107218_ keeps flying.
        if (this.f_107218_ && oldYd < 0.0) {
            land(null);
        } else if (hitX || hitZ) {
            land(hitX ? new Vec3(-Math.signum(wantX), 0, 0)
                      : new Vec3(0, 0, -Math.signum(wantZ)));
        }
    }

    private void land(Vec3 normal) {
        landed = true;
        wallNormal = normal;
        this.f_107215_ = this.f_107216_ = this.f_107217_ = 0.0;
        this.spreadTo = this.f_107663_ * (2.2f + f_107223_.m_188501_() * 1.6f);
        // Swap to one of the splat sprites.
        m_108337_(sprites.m_5819_(4 + f_107223_.m_188503_(4), 7));
        // The lifetime only ever grows here, giving a splat at least 400 to 799 more ticks.
        this.f_107225_ = Math.max(this.f_107225_, this.f_107224_ + 400 + f_107223_.m_188503_(400));
    }

    private void tickGib() {
        if (landed) {
            landedAge++;
            return;
        }
        this.f_107216_ -= 0.045 * gravityScale;
        double oldYd = this.f_107216_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= 0.98;
        this.f_107216_ *= 0.98;
        this.f_107217_ *= 0.98;
        // Rotation is composed onto the current orientation every flying tick, and stops once the
        // gib has landed.
        rot.mul(new Quaternionf().fromAxisAngleRad(spinAxis, spinSpeed));
        if (this.f_107218_) {
            // A gib hitting at more than 0.1 downward bounces with 35% of its speed, for example
            // -0.5 becomes 0.175 upward. Its horizontal speed and spin are also cut to 55%. A
            // slower impact brings it to rest.
            if (oldYd < -0.1) {
                this.f_107216_ = -oldYd * 0.35;
                this.f_107215_ *= 0.55;
                this.f_107217_ *= 0.55;
                this.spinSpeed *= 0.55f;
            } else {
                landed = true;
                this.f_107215_ = this.f_107216_ = this.f_107217_ = 0.0;
            }
        }
    }

    // ---- Rendering: streaks, flat 3D decals, textured tumbling cubes ----

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float pt) {
        switch (kind) {
            case BLOOD -> {
                if (landed) renderSplat(buffer, camera, pt);
                else renderStreak(buffer, camera, pt);
            }
            case POOL -> renderSplat(buffer, camera, pt);
            case MIST -> super.m_5744_(buffer, camera, pt);
            case GIB -> renderCube(buffer, camera, pt);
            default -> {}
        }
    }

    /**
     * Returns the position relative to the camera, interpolated by pt between the values saved at
     * the start of the tick and the current ones.
     */
    private Vec3 at(Camera camera, float pt) {
        Vec3 c = camera.m_90583_();
        return new Vec3(Mth.m_14139_(pt, this.f_107209_, this.f_107212_) - c.f_82479_,
                Mth.m_14139_(pt, this.f_107210_, this.f_107213_) - c.f_82480_,
                Mth.m_14139_(pt, this.f_107211_, this.f_107214_) - c.f_82481_);
    }

    /** Streak stretched along the motion vector, longer the faster it moves. */
    private void renderStreak(VertexConsumer buffer, Camera camera, float pt) {
        Vec3 p = at(camera, pt);
        Vec3 vel = new Vec3(this.f_107215_, this.f_107216_, this.f_107217_);
        double speed = vel.m_82553_();
        if (speed < 0.02) {
            super.m_5744_(buffer, camera, pt);
            return;
        }
        // The side vector is perpendicular to both the motion and the line to the camera, so the
        // streak's width faces the viewer.
        Vec3 axis = vel.m_82490_(1.0 / speed);
        Vec3 side = axis.m_82537_(p.m_82548_());
        if (side.m_82556_() < 1.0E-8) { // moving straight along the view line: plain billboard
            super.m_5744_(buffer, camera, pt);
            return;
        }
        side = side.m_82541_();
        float s = this.m_5902_(pt);
        // The length grows with speed up to a cap of five times the size. For example, speed 0.2
        // gives 2.8 × s, and speeds of about 0.44 or more hit the cap.
        double len = s * Math.min(5.0, 1.0 + speed * 9.0);
        Vec3 a = axis.m_82490_(len);
        Vec3 w = side.m_82490_(s * 0.7);
        quad(buffer, p.m_82549_(a).m_82549_(w), p.m_82549_(a).m_82546_(w),
                p.m_82546_(a).m_82546_(w), p.m_82546_(a).m_82549_(w),
                this.m_6355_(pt));
    }

    /** Flat decal in the landing plane, nudged off its host along the normal. */
    private void renderSplat(VertexConsumer buffer, Camera camera, float pt) {
        Vec3 p = at(camera, pt);
        float s = this.m_5902_(pt);
        Vec3 n = wallNormal != null ? wallNormal : new Vec3(0, 1, 0);
        // Builds two axes in the landing plane. A near-vertical normal uses world X, because
        // crossing the up vector with it would give almost zero.
        Vec3 u = Math.abs(n.f_82480_) > 0.9 ? new Vec3(1, 0, 0)
                : new Vec3(0, 1, 0).m_82537_(n).m_82541_();
        Vec3 v = n.m_82537_(u).m_82541_();
        // Each blot gets its own random rotation so reused sprites don't look stamped.
        float cosA = Mth.m_14089_(splatAngle);
        float sinA = Mth.m_14031_(splatAngle);
        Vec3 uu = u.m_82490_(cosA).m_82549_(v.m_82490_(sinA));
        Vec3 vv = v.m_82490_(cosA).m_82546_(u.m_82490_(sinA));
        if (wallNormal != null) {
            // Wall drops keep a vertical axis so they read as dripping DOWN.
            uu = u;
            vv = v.m_82490_(1.5);
        }
        // Lift off the host by a per-particle layer offset, growing with
        // distance from the camera, so overlapping decals don't z-fight.
        double base = (kind == Kind.POOL ? 0.004 : 0.02) + layer * 0.0016;
        // For example, blood with layer 10 gives 0.02 + 0.016 = 0.036, and at 10 blocks from the
        // camera that becomes 0.036 × 1.6 ≈ 0.058.
        Vec3 origin = p.m_82549_(n.m_82490_(base * (1.0 + p.m_82553_() * 0.06)));
        uu = uu.m_82490_(s);
        vv = vv.m_82490_(s);
        quad(buffer, origin.m_82549_(uu).m_82549_(vv), origin.m_82549_(uu).m_82546_(vv),
                origin.m_82546_(uu).m_82546_(vv), origin.m_82546_(uu).m_82549_(vv),
                this.m_6355_(pt));
    }

    /** Stack order tier: each new particle sits one step further off the
     *  surface than the last, wrapping after 64 steps. */
    private final int layer = nextLayer++ & 63;
    private static int nextLayer;

    /**
     * Writes the four corners, then the same four in reverse order, so the quad is drawn in both
     * windings and shows from either side. Every vertex gets the same light value.
     */
    private void quad(VertexConsumer buffer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, int light) {
        float u0 = this.m_5970_(), u1 = this.m_5952_();
        float v0 = this.m_5951_(), v1 = this.m_5950_();
        vert(buffer, p1, u1, v1, light, 1.0f);
        vert(buffer, p2, u1, v0, light, 1.0f);
        vert(buffer, p3, u0, v0, light, 1.0f);
        vert(buffer, p4, u0, v1, light, 1.0f);
        vert(buffer, p4, u0, v1, light, 1.0f);
        vert(buffer, p3, u0, v0, light, 1.0f);
        vert(buffer, p2, u1, v0, light, 1.0f);
        vert(buffer, p1, u1, v1, light, 1.0f);
    }

    private void vert(VertexConsumer buffer, Vec3 p, float u, float v, int light, float shade) {
        buffer.m_5483_((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_7421_(u, v)
                .m_85950_(this.f_107227_ * shade, this.f_107228_ * shade, this.f_107229_ * shade, this.f_107230_)
                .m_85969_(light)
                .m_5752_();
    }

    /** Tumbling solid chunk, textured on every face from the particle sprite. */
    private void renderCube(VertexConsumer buffer, Camera camera, float pt) {
        Vec3 p = at(camera, pt);
        float s = this.m_5902_(pt);
        // Corners are rebuilt from the unrotated shape every frame and rotated
        // by the interpolated orientation.
        Quaternionf q = new Quaternionf(prevRot).slerp(rot, pt);
        Vector3f[] c = new Vector3f[8];
        for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of i choose the sign on x, y and z. The box has half-size s, and its
            // height is scaled to 0.8.
            Vector3f e = new Vector3f((i & 1) == 0 ? -s : s,
                    (i & 2) == 0 ? -s * 0.8f : s * 0.8f,
                    (i & 4) == 0 ? -s : s);
            q.transform(e);
            c[i] = e.add((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_);
        }
        int light = this.m_6355_(pt);
        // Each face is emitted in both windings so it shows from either side.
        int[][] faces = {
                {2, 3, 7, 6}, {0, 4, 5, 1}, {4, 6, 7, 5},
                {0, 1, 3, 2}, {1, 5, 7, 3}, {0, 2, 6, 4}
        };
        // Per-face shade in the same order as faces: the top (y bit set) is 1.0 and the bottom
        // 0.5. The two z faces are 0.8 and the two x faces 0.65.
        float[] shade = {1.0f, 0.5f, 0.8f, 0.8f, 0.65f, 0.65f};
        float u0 = this.m_5970_(), u1 = this.m_5952_();
        float v0 = this.m_5951_(), v1 = this.m_5950_();
        float[][] uvs = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
        for (int f = 0; f < 6; f++) {
            for (int k = 0; k < 4; k++) {
                Vector3f ve = c[faces[f][k]];
                buffer.m_5483_(ve.x, ve.y, ve.z).m_7421_(uvs[k][0], uvs[k][1])
                        .m_85950_(f_107227_ * shade[f], f_107228_ * shade[f], f_107229_ * shade[f], f_107230_)
                        .m_85969_(light).m_5752_();
            }
            for (int k = 3; k >= 0; k--) {
                Vector3f ve = c[faces[f][k]];
                buffer.m_5483_(ve.x, ve.y, ve.z).m_7421_(uvs[k][0], uvs[k][1])
                        .m_85950_(f_107227_ * shade[f], f_107228_ * shade[f], f_107229_ * shade[f], f_107230_)
                        .m_85969_(light).m_5752_();
            }
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Creates particles of one fixed Kind with the sprite set given at construction, so each kind
     * needs its own provider.
     */
    public static final class Provider implements ParticleProvider<GoreParticleOptions> {
        private final SpriteSet sprites;
        private final Kind kind;

        public Provider(SpriteSet sprites, Kind kind) {
            this.sprites = sprites;
            this.kind = kind;
        }

        @Override
        public Particle m_6966_(GoreParticleOptions opts, ClientLevel level,
                                double x, double y, double z,
                                double vx, double vy, double vz) {
            return new GoreParticle(level, x, y, z, vx, vy, vz, opts, sprites, kind);
        }
    }
}
