// Stand-in for Minecraft 1.20.1: entity state (id, UUID, level, position, rotation, motion, move with block collision and fall distance, box, flags, fire, air, NBT, passengers, removal).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static double viewScale = 1.0;
    private int id = COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_, f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    public float f_19859_, f_19860_, f_19789_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    public boolean f_19864_, f_19862_, f_19863_, f_19794_, f_19850_ = true;
    protected boolean onGround;
    public boolean inLava;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_, f_19802_;
    private int remainingFireTicks = -1, airSupply = 300, ticksFrozen;
    private boolean noGravity, invisible, glowing, invulnerable, shiftDown, sprinting, fireFlag;
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
        m_6034_(0, 0, 0);
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    /**
     * Gives a literal title-cased name, unlike Minecraft, whose type name is the type's
     * translatable description.
     */
    public Component m_7755_() { return Component.m_237113_(type.displayName()); }
    public Component m_5446_() { return m_7755_(); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    public int m_8088_() { return 0; }
    public boolean m_20310_(int level) { return m_8088_() >= level; }

    // position and box
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; m_20011_(m_142242_()); }
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z); f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_146922_(yRot); m_146926_(xRot); f_19859_ = yRot; f_19860_ = xRot;
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) { m_6034_(x, y, z); m_146922_(yRot); m_146926_(xRot); }
    public void m_146867_() { f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z; f_19859_ = yRot; f_19860_ = xRot; }
    public Vec3 m_20318_(float pt) { return new Vec3(lerp(pt, f_19854_, x), lerp(pt, f_19855_, y), lerp(pt, f_19856_, z)); }
    protected AABB m_142242_() { double w = m_20205_() / 2.0; return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w); }
    public final void m_20011_(AABB bb) { this.bb = bb; }
    public AABB m_20191_() { return bb; }
    public float m_20205_() { return type.width; }
    public float m_20206_() { return type.height; }
    public float m_20192_() { return type.eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    public Vec3 m_20299_(float pt) { return m_20318_(pt).m_82520_(0, m_20192_(), 0); }
    public double m_20275_(double x, double y, double z) { double a = this.x - x, b = this.y - y, c = this.z - z; return a * a + b * b + c * c; }
    public double m_20238_(Vec3 p) { return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public static double m_20150_() { return viewScale; }
    public boolean m_6783_(double distSqr) { double d = (bb.f_82291_ - bb.f_82288_ + bb.f_82292_ - bb.f_82289_ + bb.f_82293_ - bb.f_82290_) / 3.0 * 64.0 * viewScale; return distSqr < d * d; }

    // rotation and look
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float r) { if (Float.isFinite(r)) yRot = r; }
    public void m_146926_(float r) { if (Float.isFinite(r)) xRot = r; }
    /**
     * Returns the body yaw, unlike Minecraft's Entity, whose head yaw getter returns 0.
     */
    public float m_6080_() { return yRot; }
    public void m_5616_(float r) { }
    public void m_5618_(float r) { }
    public float m_5675_(float pt) { return pt == 1f ? yRot : lerp(pt, f_19859_, yRot); }
    public float m_5686_(float pt) { return pt == 1f ? xRot : lerp(pt, f_19860_, xRot); }
    public static Vec3 viewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }
    public Vec3 m_20154_() { return viewVector(xRot, yRot); }
    public Vec3 m_20252_(float pt) { return viewVector(m_5686_(pt), m_5675_(pt)); }
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 at) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : m_20182_();
        double dx = at.f_82479_ - from.f_82479_, dy = at.f_82480_ - from.f_82480_, dz = at.f_82481_ - from.f_82481_;
        // Both angles are stored unwrapped, while Minecraft wraps them into the range -180 to 180
        // degrees.
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
        m_5616_(yRot); f_19859_ = yRot; f_19860_ = xRot;
    }
    public HitResult m_19907_(double dist, float pt, boolean fluids) {
        Vec3 eye = m_20299_(pt);
        // Always ignores fluids, unlike Minecraft, which passes ClipContext.Fluid.ANY when fluids
        // is true.
        return level.m_45547_(new ClipContext(eye, eye.m_82549_(m_20252_(pt).m_82490_(dist)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    // motion
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean g) { onGround = g; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }
    public boolean m_20077_() { return inLava; }
    /** Moves by mv against block collision boxes (Y, then X, then Z); sets the collision flags, onGround and fall distance. */
    public void m_6478_(MoverType type, Vec3 mv) {
        if (f_19794_) { m_6034_(x + mv.f_82479_, y + mv.f_82480_, z + mv.f_82481_); f_19862_ = f_19863_ = onGround = false; return; }
        Vec3 d = collide(mv), v = deltaMovement;
        m_6034_(x + d.f_82479_, y + d.f_82480_, z + d.f_82481_);
        onGround = f_19863_ && mv.f_82480_ < 0;
        fallCheck(d.f_82480_, onGround);
        deltaMovement = new Vec3(d.f_82479_ != mv.f_82479_ ? 0 : v.f_82479_, f_19863_ ? 0 : v.f_82480_, d.f_82481_ != mv.f_82481_ ? 0 : v.f_82481_);
    }
    /** The part of mv that the blocks allow; sets horizontal and vertical collision. */
    protected Vec3 collide(Vec3 mv) {
        List<AABB> walls = level.blockCollisions(bb.m_82369_(mv));
        double dy = clip(walls, bb, 1, mv.f_82480_);
        AABB box = bb.m_82383_(new Vec3(0, dy, 0));
        // Always clips X before Z. Minecraft clips Z first when its magnitude is larger, and its
        // move also collides with entities and steps up ledges.
        double dx = clip(walls, box, 0, mv.f_82479_), dz = clip(walls, box.m_82383_(new Vec3(dx, 0, 0)), 2, mv.f_82481_);
        f_19862_ = dx != mv.f_82479_ || dz != mv.f_82481_; f_19863_ = dy != mv.f_82480_;
        return new Vec3(dx, dy, dz);
    }
    private static double lo(AABB b, int a) { return a == 0 ? b.f_82288_ : a == 1 ? b.f_82289_ : b.f_82290_; }
    private static double hi(AABB b, int a) { return a == 0 ? b.f_82291_ : a == 1 ? b.f_82292_ : b.f_82293_; }
    private static double clip(List<AABB> walls, AABB box, int axis, double d) {
        next: for (AABB w : walls) {
            for (int o = 0; o < 3; o++) if (o != axis && (hi(w, o) <= lo(box, o) + 1e-7 || lo(w, o) >= hi(box, o) - 1e-7)) continue next;
            if (d > 0 && lo(w, axis) >= hi(box, axis) - 1e-7) d = Math.min(d, Math.max(0, lo(w, axis) - hi(box, axis)));
            else if (d < 0 && hi(w, axis) <= lo(box, axis) + 1e-7) d = Math.max(d, Math.min(0, hi(w, axis) - lo(box, axis)));
        }
        return d;
    }
    /** Fall bookkeeping after a move of dy: accumulates while falling; on landing calls the fall hook (server) and resets. */
    protected void fallCheck(double dy, boolean ground) {
        if (ground) { if (f_19789_ > 0 && !level.f_46443_) m_142535_(f_19789_, 1f); f_19789_ = 0; }
        else if (dy < 0) f_19789_ -= dy;
    }
    public boolean m_142535_(float distance, float multiplier) { return false; }
    /** One step of host physics: move by the motion, then gravity (unless no-gravity), vertical drag and air/ground friction. */
    protected void travel(double gravity, double drag, double air, double ground) {
        m_6478_(MoverType.SELF, deltaMovement);
        double f = onGround ? ground : air;
        Vec3 v = deltaMovement;
        deltaMovement = new Vec3(v.f_82479_ * f, (noGravity ? v.f_82480_ : v.f_82480_ - gravity) * drag, v.f_82481_ * f);
    }

    // flags
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean b) { invisible = b; }
    public void m_146915_(boolean b) { glowing = b; }
    public boolean m_142038_() { return glowing; }
    public void m_20331_(boolean b) { invulnerable = b; }
    public boolean m_6144_() { return shiftDown; }
    public void m_20260_(boolean b) { shiftDown = b; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6097_() { return true; }
    public boolean m_6084_() { return !m_213877_(); }

    // fire, air, frost
    public boolean m_5825_() { return type.fireImmune; }
    public boolean m_6060_() { return !m_5825_() && (remainingFireTicks > 0 || level != null && level.f_46443_ && fireFlag); }
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int t) { remainingFireTicks = t; }
    /**
     * Skips Minecraft's fire protection reduction, which shortens the burn time for living
     * entities.
     */
    public void m_20254_(int seconds) { int t = seconds * 20; if (remainingFireTicks < t) remainingFireTicks = t; }
    public void m_20095_() { remainingFireTicks = 0; }
    public void m_146868_(boolean b) { fireFlag = b; }
    public void m_20301_(int a) { airSupply = a; }
    public int m_6062_() { return 300; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int t) { ticksFrozen = t; }

    // damage
    public boolean m_6673_(DamageSource src) {
        // Checks two keys where Minecraft checks the bypasses_invulnerability tag. Unlike
        // Minecraft, it never lets a creative player's damage through.
        return m_213877_() || invulnerable && !src.m_276093_(DamageTypes.f_286979_) && !src.m_276093_(DamageTypes.f_268724_);
    }
    public boolean m_6469_(DamageSource src, float amount) { if (!m_6673_(src)) f_19864_ = true; return false; }
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        m_7311_(remainingFireTicks + 1);
        if (remainingFireTicks == 0) m_20254_(8);
        m_6469_(m_269291_().lightningBolt(), 5.0f);
    }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    // removal and passengers
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /**
     * Only records the reason and unlinks riders, while Minecraft also notifies the level's entity
     * callback.
     */
    public void m_142687_(RemovalReason r) { if (removalReason == null) removalReason = r; m_20153_(); if (vehicle != null) m_8127_(); }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142036_() { }
    public boolean m_20159_() { return vehicle != null; }
    public void m_8127_() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }
    public void m_20153_() { for (Entity p : new ArrayList<>(passengers)) p.m_8127_(); }

    // ticking
    public void m_8119_() { m_8021_(); }
    public void m_8021_() {
        m_146867_();
        f_19797_++;
        // Only counts down burning. Minecraft's base tick instead clears fire on the client and
        // also handles water, lava, freezing and portals.
        if (remainingFireTicks > 0 && level != null && !level.f_46443_) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else { if (remainingFireTicks % 20 == 0 && !inLava) m_6469_(m_269291_().onFire(), 1.0f); remainingFireTicks--; }
        }
    }

    // NBT
    public CompoundTag m_20240_(CompoundTag tag) {
        // Pos and Motion are written as X/Y/Z compounds and rotation as Yaw and Pitch. Minecraft
        // saves Pos and Motion as lists of three doubles and rotation as a two-float Rotation
        // list.
        putVec(tag, "Pos", m_20182_()); putVec(tag, "Motion", deltaMovement);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot); tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks); tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround); tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity); tag.m_128379_("Glowing", glowing); tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) { Vec3 p = getVec(tag, "Pos"); m_6034_(p.f_82479_, p.f_82480_, p.f_82481_); m_146867_(); }
        if (tag.m_128441_("Motion")) deltaMovement = getVec(tag, "Motion");
        yRot = tag.m_128457_("Yaw"); xRot = tag.m_128457_("Pitch"); f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire"); airSupply = tag.m_128451_("Air");
        onGround = tag.m_128471_("OnGround"); invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity"); glowing = tag.m_128471_("Glowing");
        if (tag.m_128441_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
    private static void putVec(CompoundTag tag, String k, Vec3 v) {
        CompoundTag c = new CompoundTag(); c.m_128347_("X", v.f_82479_); c.m_128347_("Y", v.f_82480_); c.m_128347_("Z", v.f_82481_); tag.m_128365_(k, c);
    }
    private static Vec3 getVec(CompoundTag tag, String k) { CompoundTag c = tag.m_128469_(k); return new Vec3(c.m_128459_("X"), c.m_128459_("Y"), c.m_128459_("Z")); }
    static double lerp(float t, double a, double b) { return a + t * (b - a); }
    static float lerp(float t, float a, float b) { return a + t * (b - a); }
    @Override public String toString() { return getClass().getSimpleName() + "#" + id + String.format("[%.2f, %.2f, %.2f]", x, y, z); }
}
