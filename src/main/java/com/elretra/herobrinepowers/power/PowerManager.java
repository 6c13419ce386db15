/*
 * Keeps each player's Herobrine power state on the server and runs every power from it. The role
 * itself is a boolean in the player's persistent data. Cooldowns, timers and flags live in one
 * PlayerPowers object per UUID in a static map. handleAction turns client requests into flags and
 * countdowns. tick advances those countdowns each tick and fires the effects they lead to: punch,
 * omega beam, landing, flight checks and laser. sync sends a flag mask and one held entity id to
 * the player and to tracking clients after state changes, and breaksBlocks gates all terrain
 * damage.
 */
package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.compat.TspCompat;
import com.elretra.herobrinepowers.network.ActionPacket;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.network.PowerSyncPacket;
import com.elretra.herobrinepowers.registry.ModDamageTypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side state and logic for Herobrine powers. Whether a player is a
 * Herobrine is answered by {@link #isHerobrine(Player)}.
 */
public final class PowerManager {

    /** Boolean NBT key on {@code ServerPlayer.getPersistentData()}. */
    public static final String NBT_HEROBRINE = "herobrinepowers_herobrine";

    /**
     * Entries are created lazily by get and removed by forget or clearAll; nothing here writes
     * them to disk, so after removal a player's cooldowns, heat and timers start over from
     * PlayerPowers defaults while the role flag in persistent data stays.
     */
    private static final Map<UUID, PlayerPowers> STATE = new HashMap<>();

    // --- animation timings (ticks) ---
    public static final int TRANSFORM_TICKS = 50;   // 2.5 s transformation
    /**
     * At 20 ticks per second the 24-tick revert lasts 1.2 s; startTransform and transformTick both
     * choose between this and TRANSFORM_TICKS from transformTo.
     */
    public static final int REVERT_TICKS = 24;
    /**
     * Charge length counted down in tick; the charge sound there divides by this value, so its
     * pitch climbs from 0.5 toward 2.0 over the charge.
     */
    public static final int OMEGA_CHARGE_TICKS = 30;
    /**
     * Beam length; omegaBeamTick derives its elapsed tick from this, so the first beam tick is 0
     * and the last is 39.
     */
    public static final int OMEGA_FIRE_TICKS = 40;

    /**
     * Static-only holder; never instantiated.
     */
    private PowerManager() {}

    /**
     * Never returns null: the first call for a UUID stores a fresh PlayerPowers and later calls
     * return that same object, so changes made through it carry over between ticks.
     */
    public static PlayerPowers get(Player p) {
        return STATE.computeIfAbsent(p.m_20148_(), id -> new PlayerPowers());
    }

    /**
     * A later get for the same UUID creates fresh defaults.
     */
    public static void forget(Player p) {
        STATE.remove(p.m_20148_());
    }

    public static void clearAll() {
        STATE.clear();
    }

    // ------------------------------------------------------------------ role

    public static boolean isHerobrine(Player p) {
        // Read from persistent data rather than STATE, so forget and clearAll leave the role
        // unchanged.
        return p.getPersistentData().m_128471_(NBT_HEROBRINE);
    }

    /** Whether Herobrine powers are allowed to break blocks. */
    public static boolean breaksBlocks() {
        // Checked by every terrain-changing path: sonic boom blocks, crash explosion mode, punch
        // crater, omega beam and laser melting.
        return Config.get(Config.SERVER.powersBreakBlocks, true);
    }

    /**
     * Reads the old value before writing, so the sound and chat line only play on a real change;
     * transformTick calls this with true at the end of the animation, and a repeated true call
     * just reapplies abilities and syncs. Turning off first releases telekinesis holds,
     * mind-controlled entities and vanish, then clears flight, laser and the m_20242_ flag, so
     * nothing stays suspended by a power the player no longer has.
     */
    public static void setHerobrine(ServerPlayer p, boolean on) {
        boolean was = isHerobrine(p);
        p.getPersistentData().m_128379_(NBT_HEROBRINE, on);
        PlayerPowers pw = get(p);
        if (on) {
            applyAbilities(p);
            if (!was) {
                ServerLevel level = p.m_284548_();
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_11689_.get(), SoundSource.PLAYERS, 2.0f, 0.6f);
                p.m_5661_(Component.m_237113_("You are Herobrine.")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
            }
        } else {
            Telekinesis.releaseAll(p, false);
            MindControl.releaseAll(p.m_20148_());
            Vanish.set(p, pw, false);
            pw.flying = false;
            pw.laser = false;
            p.m_20242_(false);
            // The two ability fields are cleared and pushed only when both of these player checks
            // are false.
            if (!p.m_7500_() && !p.m_5833_()) {
                p.m_150110_().f_35936_ = false;
                p.m_150110_().f_35935_ = false;
                p.m_6885_();
            }
            if (was) {
                p.m_5661_(Component.m_237113_("You are human again.").m_130940_(ChatFormatting.GRAY), true);
            }
        }
        // Sync runs in both branches so clients learn the new HEROBRINE bit and any cleared flags.
        sync(p);
    }

    /** Keeps flight allowed for the Herobrine. */
    public static void applyAbilities(ServerPlayer p) {
        // The follow-up m_6885_ call runs only when the field actually flips; tick calls this
        // every tick for a Herobrine, so without the check it would run twenty times a second.
        if (!p.m_150110_().f_35936_) {
            p.m_150110_().f_35936_ = true;
            p.m_6885_();
        }
    }

    // -------------------------------------------------------------- wire sync

    public static int flags(ServerPlayer p) {
        // Builds the bitmask sent in PowerSyncPacket. TRANSFORMING is set for anyone
        // mid-transformation, so a human turning into Herobrine is flagged before the role exists;
        // every other bit needs the role. Example: a Herobrine flying with the laser on and
        // nothing held yields HEROBRINE | FLYING | LASER.
        PlayerPowers pw = get(p);
        int f = 0;
        if (pw.transforming()) f |= PowerSyncPacket.TRANSFORMING;
        if (!isHerobrine(p)) return f;
        f |= PowerSyncPacket.HEROBRINE;
        if (pw.flying) f |= PowerSyncPacket.FLYING;
        if (pw.laser) f |= PowerSyncPacket.LASER;
        if (pw.holdingAnything()) f |= PowerSyncPacket.HOLDING;
        if (pw.handHeld != null) f |= PowerSyncPacket.HAND_HOLD;
        if (pw.vanished) f |= PowerSyncPacket.VANISHED;
        return f;
    }

    /** Entity id of whatever this Herobrine is interacting with, or -1. */
    public static int heldId(ServerPlayer p) {
        // Only one id fits the packet, so this order decides which wins: a hand-held entity, then
        // a telekinesis entity, then a telekinesis structure.
        PlayerPowers pw = get(p);
        if (pw.handHeld != null) return pw.handHeld.m_19879_();
        if (pw.tkEntity != null) return pw.tkEntity.m_19879_();
        if (pw.tkStructure != null) return pw.tkStructure.m_19879_();
        return -1;
    }

    public static void sync(ServerPlayer p) {
        // The packet carries the player's entity id, the flag mask and the held id.
        Net.toTrackingAndSelf(p, new PowerSyncPacket(p.m_19879_(), flags(p), heldId(p)));
    }

    // ---------------------------------------------------------- transformation

    public static boolean startTransform(ServerPlayer p, boolean toHerobrine) {
        // Returns false without side effects when a transformation is already running or the
        // ops-only rule refuses, so callers can tell whether anything started.
        PlayerPowers pw = get(p);
        if (pw.transforming()) return false;
        // With opsOnly on, only operators (permission level 2) may become Herobrine.
        if (toHerobrine && Config.get(Config.SERVER.opsOnly, false) && !p.m_20310_(2)) return false;
        if (!toHerobrine) {
            // Drop everything held before reverting.
            Telekinesis.releaseAll(p, false);
            pw.flying = false;
            pw.laser = false;
        }
        // transformTick counts transformTicks down to zero and recomputes the total from
        // transformTo, so both fields are set together here.
        pw.transformTo = toHerobrine;
        pw.transformTicks = toHerobrine ? TRANSFORM_TICKS : REVERT_TICKS;
        ServerLevel level = p.m_284548_();
        Net.anim(p, toHerobrine ? AnimPacket.Anim.TRANSFORM : AnimPacket.Anim.REVERT);
        if (toHerobrine) {
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.5f, 0.5f);
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_12288_, SoundSource.PLAYERS, 0.6f, 0.6f);
        } else {
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.5f, 0.6f);
        }
        sync(p);
        return true;
    }

    /**
     * Runs once per tick while transforming, before the role check in tick. t is the elapsed count
     * taken before the decrement, so the first call sees t = 0. For the 50-tick transform the
     * upward push applies while t < 30, and the sound plays at t = 0, 10, 20, 30 and 40 with pitch
     * 0.5 + t/60, rising from 0.5 to about 1.17.
     */
    private static void transformTick(ServerPlayer p, PlayerPowers pw) {
        ServerLevel level = p.m_284548_();
        int total = pw.transformTo ? TRANSFORM_TICKS : REVERT_TICKS;
        int t = total - pw.transformTicks;
        pw.transformTicks--;

        if (pw.transformTo) {
            // Rise off the ground for the first 60% of the animation.
            p.m_20242_(true);
            // The same field tick zeroes to stop fall damage, so the lift and hover cannot build
            // up a fall.
            p.f_19789_ = 0f;
            double up = (t < (int) (TRANSFORM_TICKS * 0.6)) ? 0.06 : 0.0;
            p.m_20334_(0, up, 0);
            // This flag is set after every velocity change in this class, including on pushed
            // entities.
            p.f_19864_ = true;
            if (t % 10 == 0) {
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.5f,
                        0.5f + t / 60f);
            }
        }

        // The completion below runs only on the call that brings transformTicks to 0.
        if (pw.transformTicks > 0) return;

        // Transformation complete.
        Vec3 c = p.m_20182_().m_82520_(0, 1, 0);
        if (pw.transformTo) {
            // The flag set during the rise is cleared unless flight is active, in which case it
            // stays.
            if (!pw.flying) {
                p.m_20242_(false);
            }
            // The role is set before the effects so the syncs that follow report HEROBRINE.
            setHerobrine(p, true);
            // Storm-calling pillar burst.
            for (int i = 0; i < 3; i++) {
                // Three bolts 120 degrees apart on a 3-block circle at the player's height: angles
                // 0, 2π/3 and 4π/3 give x/z offsets (3, 0), (-1.5, 2.6) and (-1.5, -2.6). A null
                // from creation just skips that bolt.
                LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                if (bolt != null) {
                    double a = i * 2 * Math.PI / 3;
                    bolt.m_6027_(p.m_20185_() + Math.cos(a) * 3, p.m_20186_(), p.m_20189_() + Math.sin(a) * 3);
                    bolt.m_20874_(true);
                    level.m_7967_(bolt);
                }
            }
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 1.0f, 0.8f);
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 2.0f,
                    0.7f);
            Net.fx(level, FxPacket.Fx.TRANSFORM_BURST, c, Vec3.f_82478_, 1.0f);
            // Shockwave shove.
            for (LivingEntity e : level.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(6),
                    other -> other != p && other.m_6084_())) {
                // Every living entity except the player inside the player's box grown by 6 gets a
                // motion of the unit vector pointing away from the player times 1.4, plus 0.5
                // upward.
                e.m_20256_(
                        e.m_20182_().m_82546_(p.m_20182_()).m_82541_().m_82490_(1.4).m_82520_(0, 0.5, 0));
                e.f_19864_ = true;
            }
        } else {
            // The revert has no lift phase, so only this completion runs for it;
            // setHerobrine(false) releases everything and clears flight.
            setHerobrine(p, false);
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_12644_, SoundSource.PLAYERS, 1.0f, 1.2f);
            Net.fx(level, FxPacket.Fx.REVERT_BURST, c, Vec3.f_82478_, 1.0f);
        }
        sync(p);
    }

    // ----------------------------------------------------------------- actions

    public static void handleAction(ServerPlayer p, ActionPacket.Action action, float value) {
        // Every action is ignored unless the player has the role and passes both state checks, and
        // also while a transformation runs, so actions cannot overlap the animation.
        if (!isHerobrine(p) || !p.m_6084_() || p.m_5833_()) return;
        PlayerPowers pw = get(p);
        if (pw.transforming()) return;

        switch (action) {
            case FLIGHT_ON -> {
                pw.flying = true;
                // Clearing lastPos and lastSpeed stops the first flight ticks from measuring speed
                // against a stale position or speed, which could fire a sonic boom or a crash.
                pw.lastPos = null;
                pw.lastSpeed = 0;
                // Zeroing landingWatch cancels a watch left by an earlier FLIGHT_OFF, so
                // re-enabling flight mid-fall plays no landing effect.
                pw.landingWatch = 0;
                p.m_20242_(true);
                // Takeoff animation, burst and first sound play only when leaving from the ground;
                // the second sound plays either way.
                if (p.m_20096_()) {
                    Net.anim(p, AnimPacket.Anim.TAKEOFF);
                    Net.fx(p.m_284548_(), FxPacket.Fx.TAKEOFF, p.m_20182_(), new Vec3(0, 1, 0), 1f);
                    p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11913_,
                            SoundSource.PLAYERS, 0.6f, 1.8f);
                }
                p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11886_, SoundSource.PLAYERS, 0.4f, 1.6f);
                sync(p);
            }
            case FLIGHT_OFF -> {
                pw.flying = false;
                pw.landingWatch = 200; // watch for a landing for up to 10 s
                p.m_20242_(false);
                sync(p);
            }
            case SUPER_PUNCH -> startPunch(p, pw);
            case OMEGA -> startOmega(p, pw);
            case MIND_CONTROL -> MindControl.use(p);
            case FIRE_BURST -> FireBurst.start(p, pw);
            case STORM -> StormCaller.start(p, pw);
            case VANISH -> Vanish.toggle(p, pw);
            case LASER_ON -> {
                // LASER_ON and LASER_OFF only act on a real change, so repeated packets make no
                // sound or sync.
                if (!pw.laser) {
                    pw.laser = true;
                    p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11736_,
                            SoundSource.PLAYERS, 1.0f, 1.8f);
                    sync(p);
                }
            }
            case LASER_OFF -> {
                if (pw.laser) {
                    pw.laser = false;
                    // Turning off also forgets heat and heatPos, so the next beam starts melting
                    // from zero.
                    pw.heat = 0;
                    pw.heatPos = null;
                    p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11738_,
                            SoundSource.PLAYERS, 0.8f, 1.8f);
                    sync(p);
                }
            }
            case TELEKINESIS -> Telekinesis.grabOrRelease(p, pw);
            case THROW -> Telekinesis.throwHeld(p, pw);
            // value is added to tkDistance and passed through Mth.m_14008_ with 2 and the
            // telekinesis range setting, with 48 passed to Config.get.
            case DISTANCE -> pw.tkDistance = Mth.m_14008_(pw.tkDistance + value, 2,
                    Config.get(Config.SERVER.telekinesisRange, 48.0));
        }
    }

    // ------------------------------------------------------------- level tick

    /** Per-tick update for one player. */
    public static void tick(ServerPlayer p) {
        // STATE.get instead of get, so ticking a player who never had state creates no entry; the
        // transformation runs before the role check, so a human becoming Herobrine still advances.
        PlayerPowers pw0 = STATE.get(p.m_20148_());
        if (pw0 != null && pw0.transforming()) {
            transformTick(p, pw0);
        }
        if (!isHerobrine(p)) return;
        PlayerPowers pw = get(p);
        // Reapplied every tick, so flight stays allowed even if something else turns it off.
        applyAbilities(p);

        TspCompat.protectHerobrine(p);

        // Herobrine never burns.
        if (p.m_6060_() || p.m_20094_() != 0) {
            p.m_20095_();
            p.m_146868_(false);
        }

        // No fall damage for the Herobrine.
        p.f_19789_ = 0f;

        // startPunch sets windup 3 and cooldown 14, and both count down here; the windup hits 0 on
        // the third tick after the request and strikes then, and the cooldown blocks new punches
        // for 11 more ticks.
        if (pw.punchCooldown > 0) pw.punchCooldown--;
        if (pw.punchWindup > 0) {
            pw.punchWindup--;
            if (pw.punchWindup == 0) superPunch(p, pw);
        }

        // Counts down every tick, including during charge and firing, so the omega cooldown is
        // measured from the moment of firing.
        if (pw.omegaCooldown > 0) pw.omegaCooldown--;
        // The charge sound plays when the remaining count is 24, 18, 12, 6 and 0, with pitch 0.8,
        // 1.1, 1.4, 1.7 and 2.0. At 0, fireOmega starts the beam and runs its first tick itself.
        // The else branch keeps charge and firing out of the same tick and drives the remaining 39
        // beam ticks.
        if (pw.omegaCharge > 0) {
            pw.omegaCharge--;
            int left = pw.omegaCharge;
            if (left % 6 == 0) {
                p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11737_,
                        SoundSource.PLAYERS, 2.0f, 0.5f + (OMEGA_CHARGE_TICKS - left) / (float) OMEGA_CHARGE_TICKS * 1.5f);
            }
            if (left == 0) fireOmega(p, pw);
        } else if (pw.omegaFiring > 0) {
            omegaBeamTick(p, pw);
        }

        if (pw.vanished) Vanish.apply(p);
        FireBurst.tick(p, pw);
        StormCaller.tick(p, pw);

        // "Immortality": no hunger, no drowning.
        if (Config.get(Config.SERVER.immortal, true)) {
            p.m_36324_().m_38705_(20);
            p.m_36324_().m_38717_(5);
            p.m_20301_(p.m_6062_());
        }

        // Fall-speed tracker for landing watches.
        pw.fallSpeed = pw.lastY - p.m_20186_();
        pw.lastY = p.m_20186_();
        // fallSpeed is the drop since the last tick, positive while descending. It is updated
        // every tick, even with no watch, so it is current when a watch starts.
        if (pw.landingWatch > 0) {
            pw.landingWatch--;
            if (p.m_20096_()) {
                // The landing effect needs either a fall faster than 0.25 blocks per tick or a
                // watch past its first tick. FLIGHT_OFF sets 200, so the first check sees 199 and
                // only a fast fall counts, which keeps switching flight off while standing still
                // quiet. Power is fallSpeed * 2 passed through Mth.m_14008_ with 0.6 and 4.0; a
                // drop of 1.0 block per tick gives 2.0.
                if (pw.fallSpeed > 0.25 || pw.landingWatch < 199) {
                    float power = (float) Mth.m_14008_(pw.fallSpeed * 2.0, 0.6, 4.0);
                    Net.anim(p, AnimPacket.Anim.LAND);
                    Net.fx(p.m_284548_(), FxPacket.Fx.LANDING, p.m_20182_(), new Vec3(0, 1, 0), power);
                    p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_12319_, SoundSource.PLAYERS,
                            1.2f, 0.6f);
                    p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11913_,
                            SoundSource.PLAYERS, 0.4f * power, 1.4f);
                }
                // The watch ends on the first ground contact whether or not the effect played.
                pw.landingWatch = 0;
            }
        }

        // Flight and laser run after the landing watch; telekinesis runs last each tick.
        if (pw.flying) flightTick(p, pw);
        if (pw.laser) laserTick(p, pw);
        Telekinesis.tickHolder(p, pw);
    }

    // -------------------------------------------------------------- flight

    private static void flightTick(ServerPlayer p, PlayerPowers pw) {
        // Speed is measured only when a previous position exists in the same level, so the first
        // tick after FLIGHT_ON or after a level change just records a position.
        if (!p.m_20068_()) p.m_20242_(true);
        Vec3 pos = p.m_20182_();
        if (pw.lastPos != null && pw.lastLevel == p.m_9236_()) {
            double speed = pos.m_82554_(pw.lastPos); // blocks per tick
            double threshold = Config.get(Config.SERVER.supersonicThreshold, 4.5);

            // Treat implausible one-tick position jumps (teleports) as no movement.
            if (speed > 50) speed = 0;

            // Sonic boom: crossing the threshold once, then re-armed when slowing down.
            // Suppressed in a vacuum, where there is no air to break.
            boolean vacuum = "tsp:space".equals(p.m_9236_().m_46472_().m_135782_().toString());
            // One boom when speed passes the threshold (4.5 passed to Config.get). It re-arms only
            // below 70% of the threshold, 3.15 with that value, so hovering around 4.5 cannot boom
            // every tick. The boom direction is the displacement since the last tick, or
            // p.m_20154_() when the motion check fails.
            if (speed > threshold && !pw.boomed && !vacuum) {
                sonicBoom(p, p.m_20184_().m_82556_() > 1.0E-4
                        ? pos.m_82546_(pw.lastPos) : p.m_20154_());
                pw.boomed = true;
            } else if (speed < threshold * 0.7) {
                pw.boomed = false;
            }

            // Crash: a fast-moving Herobrine that abruptly stops against something
            // (a sudden drop in speed while colliding or on the ground).
            if (pw.lastSpeed > threshold && speed < pw.lastSpeed * 0.3
                    && (p.f_19862_ || p.f_19863_ || p.m_20096_())) {
                // With threshold 4.5, a lastSpeed of 6.0 followed by 1.5 (below 30%, 1.8) while
                // touching something crashes with speed 6.0.
                crashLanding(p, pw.lastSpeed);
            }
            // Overwritten only after both checks, so they compare against the previous tick's
            // speed.
            pw.lastSpeed = speed;
        }
        // Recorded on every flight tick, the first one included.
        pw.lastPos = pos;
        pw.lastLevel = p.m_9236_();
    }

    /**
     * Every living entity except the player inside the box grown by 7 takes 4 damage and gets an
     * outward push of 1.5 plus 0.4 upward added to its motion.
     */
    private static void sonicBoom(ServerPlayer p, Vec3 dir) {
        ServerLevel level = p.m_284548_();
        Vec3 c = p.m_20182_().m_82520_(0, 1, 0);
        Net.fx(level, FxPacket.Fx.SONIC_BOOM, c, dir.m_82541_(), 1f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_215771_, SoundSource.PLAYERS, 4.0f, 1.3f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 2.0f, 1.6f);
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.SONIC_BOOM, p);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(7),
                other -> other != p && other.m_6084_())) {
            Vec3 push = e.m_20182_().m_82546_(p.m_20182_()).m_82541_().m_82490_(1.5).m_82520_(0, 0.4, 0);
            e.m_6469_(src, 4f);
            e.m_20256_(e.m_20184_().m_82549_(push));
            e.f_19864_ = true;
        }
        if (breaksBlocks()) {
            // Minor terrain damage: destroy nearby blocks of one sound type.
            BlockPos center = p.m_20183_();
            // Scans an 11 by 11 by 11 cube, 1331 positions around the player, and removes only
            // blocks of the one sound type with non-negative hardness that pass m_7966_.
            for (BlockPos bp : BlockPos.m_121940_(center.m_7918_(-5, -5, -5), center.m_7918_(5, 5, 5))) {
                BlockState st = level.m_8055_(bp);
                if (st.m_60827_() == SoundType.f_56744_ && st.m_60800_(level, bp) >= 0
                        && level.m_7966_(p, bp)) {
                    level.m_46953_(bp, false, p);
                }
            }
        }
    }

    private static void crashLanding(ServerPlayer p, double speed) {
        ServerLevel level = p.m_284548_();
        // Power is speed * 0.55 passed through Mth.m_14008_ with 2.0 and 7.0; a 6.0
        // blocks-per-tick crash gives 3.3. The explosion mode follows breaksBlocks.
        float power = (float) Mth.m_14008_(speed * 0.55, 2.0, 7.0);
        level.m_254849_(p, p.m_20185_(), p.m_20186_(), p.m_20189_(), power, breaksBlocks()
                ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        level.m_8767_(ParticleTypes.f_123812_, p.m_20185_(), p.m_20186_(), p.m_20189_(), 1, 0, 0, 0, 0);
        Net.fx(level, FxPacket.Fx.CRASH, p.m_20182_(), new Vec3(0, 1, 0), power);
    }

    // --------------------------------------------------------- punch / omega

    private static void startPunch(ServerPlayer p, PlayerPowers pw) {
        // A request during windup or cooldown is dropped; the cooldown is longer than the windup,
        // so at most one punch lands every 14 ticks.
        if (pw.punchCooldown > 0 || pw.punchWindup > 0) return;
        pw.punchCooldown = 14; // ~0.7 s
        pw.punchWindup = 3;    // 0.15 s to connect
        Net.anim(p, AnimPacket.Anim.PUNCH);
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS,
                0.8f, 0.4f);
    }

    /**
     * Candidates come from the player box stretched 9 blocks along the look and grown by 3. They
     * are then filtered by eye-to-centre distance: kept between 0.001 and 9 blocks, and either
     * inside the forward cone (dot product at least 0.8) or within 1.8 blocks. The telekinesis
     * entity is excluded, so a held target is not punched.
     */
    private static void superPunch(ServerPlayer p, PlayerPowers pw) {
        ServerLevel level = p.m_284548_();
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        float damage = (float) Config.get(Config.SERVER.punchDamage, 40.0);
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.SUPER_PUNCH, p);

        int hits = 0;
        AABB area = p.m_20191_().m_82369_(look.m_82490_(9.0)).m_82400_(3.0);
        for (Entity e : level.m_6249_(p, area, o -> o.m_6084_() && o != pw.tkEntity)) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            if (dist > 9.0 || dist < 0.001) continue;
            // Forward cone (within ~37 degrees) or anything close enough to be struck by the blast.
            if (to.m_82541_().m_82526_(look) < 0.8 && dist > 1.8) continue;
            // 1.2 - dist / 12 goes through Mth.m_14008_ with 0.4 and 1.0: at 3 blocks it is 0.95,
            // turning a damage setting of 40 into 38, and at 9 blocks it is 0.45.
            float falloff = (float) Mth.m_14008_(1.2 - dist / 12.0, 0.4, 1.0);
            if (e instanceof LivingEntity le) {
                le.f_19802_ = 0; // punches must always register
                le.m_6469_(src, damage * falloff);
            }
            // Knockback reaches every target, living or not: 3.2 times falloff along the look plus
            // 0.55 upward.
            e.m_20256_(look.m_82490_(3.2 * falloff).m_82520_(0, 0.55, 0));
            e.f_19864_ = true;
            // Mark the knocked-away entity as thrown by this player.
            Telekinesis.markThrown(e, p);
            hits++;
        }

        // Shockwave particles + sound.
        Net.fx(level, FxPacket.Fx.PUNCH_SHOCKWAVE, eye.m_82549_(look.m_82490_(1.2)), look, 1f);
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12316_, SoundSource.PLAYERS, 1.5f,
                0.5f);
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2f,
                1.4f);

        // Ground crater at the point struck along the look ray.
        HitResult hr = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(6)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, p));
        // The crater uses its own 6-block block ray that ignores fluids, so it can form even when
        // no entity was hit.
        if (hr.m_6662_() == HitResult.Type.BLOCK && breaksBlocks()) {
            BlockHitResult bhr = (BlockHitResult) hr;
            BlockPos center = bhr.m_82425_();
            int radius = 2;
            int flung = 0;
            for (BlockPos bp : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius),
                    center.m_7918_(radius, radius, radius))) {
                double d2 = bp.m_123331_(center);
                // Keeps a rough sphere, squared distance up to radius squared plus one (5): offset
                // (2, 1, 0) at 5 stays, while (2, 1, 1) at 6 and (2, 2, 0) at 8 are skipped.
                if (d2 > radius * radius + 1) continue;
                BlockState st = level.m_8055_(bp);
                if (st.m_60795_() || st.m_60734_() instanceof LiquidBlock) continue;
                float hardness = st.m_60800_(level, bp);
                if (hardness < 0 || hardness >= 50) continue; // never bedrock / obsidian
                if (!level.m_7966_(p, bp)) continue;
                // Some of the loosened material is flung away as falling blocks instead of vanishing.
                BlockPos imm = bp.m_7949_();
                // At most 20 blocks per punch are flung, each only on a 45% roll and when m_7702_
                // returns null there. The position is overwritten first, then FallingBlocks.spawn
                // launches st with a random forward and upward velocity.
                if (level.m_7702_(imm) == null && flung < 20 && level.f_46441_.m_188501_() < 0.45f) {
                    level.m_7731_(imm, st.m_60819_().m_76188_(), 3);
                    Vec3 vel = look.m_82490_(0.6 + level.f_46441_.m_188500_() * 0.8)
                            .m_82520_(level.f_46441_.m_188583_() * 0.35,
                                    0.45 + level.f_46441_.m_188500_() * 0.5,
                                    level.f_46441_.m_188583_() * 0.35);
                    FallingBlocks.spawn(level, Vec3.m_82512_(imm), st, vel);
                    flung++;
                } else {
                    // Otherwise destroyed, dropping loot a quarter of the time.
                    level.m_46953_(imm, level.f_46441_.m_188501_() < 0.25f, p);
                }
            }
            level.m_8767_(ParticleTypes.f_123812_, center.m_123341_() + 0.5, center.m_123342_() + 0.5,
                    center.m_123343_() + 0.5, 1, 0, 0, 0, 0);
            // Client-rendered crater effect.
            Vec3 c = Vec3.m_82512_(center);
            Net.fx(level, FxPacket.Fx.CRATER, c, Vec3.m_82528_(bhr.m_82434_().m_122436_()), 1f);
            level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.BLOCKS, 2f, 0.7f);
        }
    }

    /**
     * Refused during charge, firing or cooldown; the laser is switched off for the charge.
     */
    private static void startOmega(ServerPlayer p, PlayerPowers pw) {
        if (pw.omegaCharge > 0 || pw.omegaFiring > 0 || pw.omegaCooldown > 0) return;
        pw.omegaCharge = OMEGA_CHARGE_TICKS;
        pw.laser = false;
        Net.anim(p, AnimPacket.Anim.OMEGA_CHARGE);
        ServerLevel level = p.m_284548_();
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215772_, SoundSource.PLAYERS, 3.0f, 0.8f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 2.0f, 0.6f);
        sync(p);
    }

    private static void fireOmega(ServerPlayer p, PlayerPowers pw) {
        // The cooldown starts at firing and overlaps the 40-tick beam; with 200, the next charge
        // can begin 200 ticks after the fire tick.
        pw.omegaCooldown = Config.get(Config.SERVER.omegaCooldown, 200);
        pw.omegaFiring = OMEGA_FIRE_TICKS;
        ServerLevel level = p.m_284548_();
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 6.0f, 0.5f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 3.0f, 1.2f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 3.0f, 0.5f);
        Net.anim(p, AnimPacket.Anim.OMEGA_FIRE);
        Net.fx(level, FxPacket.Fx.OMEGA_BEAM, p.m_146892_(), p.m_20154_(),
                (float) Config.get(Config.SERVER.omegaRange, 160.0));
        // The first beam tick runs here, in the same tick the charge ends.
        omegaBeamTick(p, pw);
        sync(p);
    }

    /**
     * tick is the number of beam ticks elapsed, 0 on the first call. Block removal walks the ray
     * from 1.5 blocks out to the range in 0.75 steps, about 212 steps for a range of 160, clearing
     * a sphere at each step. The radius tapers below 4 blocks as 2.5 * d / 4, so d = 2 gives 1.25.
     */
    private static void omegaBeamTick(ServerPlayer p, PlayerPowers pw) {
        int tick = OMEGA_FIRE_TICKS - pw.omegaFiring;
        pw.omegaFiring--;
        ServerLevel level = p.m_284548_();
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        double range = Config.get(Config.SERVER.omegaRange, 160.0);
        double radius = 2.5;

        boolean breaks = breaksBlocks();

        // Total annihilation along the whole length of the beam, capped per tick.
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        if (breaks) {
            int removed = 0;
            // The cap is 6000 on the first tick and 1500 after, checked only between ray steps, so
            // one step's sphere can carry the count past it.
            int maxBlocks = tick == 0 ? 6000 : 1500;
            Set<BlockPos> done = new HashSet<>();
            for (double d = 1.5; d <= range && removed < maxBlocks; d += 0.75) {
                Vec3 c = eye.m_82549_(look.m_82490_(d));
                double r = (d < 4) ? radius * (d / 4) : radius; // tapered near the muzzle
                int ri = (int) Math.ceil(r);
                BlockPos cb = BlockPos.m_274446_(c);
                for (BlockPos bp : BlockPos.m_121940_(cb.m_7918_(-ri, -ri, -ri), cb.m_7918_(ri, ri, ri))) {
                    if (Vec3.m_82512_(bp).m_82557_(c) > r * r) continue;
                    // Neighbouring spheres overlap; the done set makes each position count once
                    // per tick.
                    if (!done.add(bp.m_7949_())) continue;
                    if (level.m_151570_(bp)) continue;
                    BlockState st = level.m_8055_(bp);
                    if (st.m_60795_() || st.m_60800_(level, bp) < 0) continue;
                    if (!level.m_7966_(p, bp)) continue;
                    level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 2);
                    // One particle for every seven cleared blocks.
                    if (removed % 7 == 0) {
                        level.m_8767_(ParticleTypes.f_123755_, bp.m_123341_() + 0.5, bp.m_123342_() + 0.5,
                                bp.m_123343_() + 0.5, 1, 0.2, 0.2, 0.2, 0.02);
                    }
                    removed++;
                }
            }
        }

        // Continuous damage along the beam's length.
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.OMEGA, p);
        // Per-hit damage is omegaDamage / 8, 62.5 with 500, dealt on every beam tick an entity is
        // inside, up to 40 times.
        float damage = (float) Config.get(Config.SERVER.omegaDamage, 500.0) / 8f;
        AABB box = new AABB(eye, end).m_82400_(radius + 2);
        for (Entity e : level.m_6249_(p, box, o -> o.m_6084_() && o != pw.tkEntity && o != pw.handHeld)) {
            Vec3 center = e.m_20191_().m_82399_();
            // Projects the entity centre onto the beam, passing the projection through
            // Mth.m_14008_ with 0 and range. It hits when the centre lies within radius plus half
            // the width plus 0.5, so a 0.6-wide entity is hit within 3.3 blocks of the axis. The
            // beam reaches the full range regardless of blocks, and the telekinesis and hand-held
            // entities are spared.
            Vec3 closest = eye.m_82549_(look.m_82490_(Mth.m_14008_(center.m_82546_(eye).m_82526_(look), 0, range)));
            if (center.m_82554_(closest) > radius + e.m_20205_() * 0.5 + 0.5) continue;
            if (e instanceof LivingEntity le) {
                le.f_19802_ = 0;
                le.m_6469_(src, damage);
                le.m_20254_(10);
            }
            e.m_20256_(look.m_82490_(1.6).m_82549_(center.m_82546_(closest).m_82541_().m_82490_(0.5)).m_82520_(0, 0.25, 0));
            e.f_19864_ = true;
        }

        // Violent detonation where the beam meets the ground.
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, p));
        // Detonates on ticks 0, 6, …, 36, seven times in all, only where the block ray stops. The
        // crater radius is 4 the first time and 3 after. Any living entity except the player
        // inside a box of that radius plus 2 takes another hit of the same damage.
        if (tick % 6 == 0 && hit.m_6662_() == HitResult.Type.BLOCK) {
            Vec3 boom = hit.m_82450_();
            double cr = tick == 0 ? 4.0 : 3.0;
            // Crater around the impact point.
            if (breaks) {
                BlockPos c = BlockPos.m_274446_(boom);
                int ri = (int) Math.ceil(cr);
                for (BlockPos bp : BlockPos.m_121940_(c.m_7918_(-ri, -ri, -ri), c.m_7918_(ri, ri, ri))) {
                    if (Vec3.m_82512_(bp).m_82557_(boom) > cr * cr || level.m_151570_(bp)) continue;
                    BlockState st = level.m_8055_(bp);
                    if (st.m_60795_() || st.m_60800_(level, bp) < 0 || !level.m_7966_(p, bp)) continue;
                    level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 2);
                }
            }
            for (LivingEntity le : level.m_6443_(LivingEntity.class, new AABB(boom, boom).m_82400_(cr + 2),
                    o -> o != p && o.m_6084_())) {
                le.f_19802_ = 0;
                le.m_6469_(src, damage);
                le.m_20254_(8);
                le.m_20256_(le.m_20182_().m_82546_(boom).m_82541_().m_82490_(1.5).m_82520_(0, 0.6, 0));
                le.f_19864_ = true;
            }
            level.m_6263_(null, boom.f_82479_, boom.f_82480_, boom.f_82481_, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0f,
                    0.6f + level.f_46441_.m_188501_() * 0.2f);
            Net.fx(level, FxPacket.Fx.IMPACT, boom, look, 2.5f);
        }
        // Beam sounds play on every fourth tick.
        if (tick % 4 == 0) {
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 4.0f, 0.5f);
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_11936_, SoundSource.PLAYERS, 3.0f, 0.6f);
        }
        // omegaFiring reaches 0 on the last beam tick, which ends the else branch in tick.
        if (pw.omegaFiring == 0) {
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 3.0f, 0.5f);
            sync(p);
        }
    }

    // ---------------------------------------------------------------- laser

    private static void laserTick(ServerPlayer p, PlayerPowers pw) {
        // Blocks stop this beam: the hit point is the first collider on a range-long ray (64
        // passed to Config.get), or the ray end on a miss. Entities in the eye-to-hit box grown by
        // 1 are then tested against the segment using their own box grown by 0.3, so nothing
        // behind the struck block is hit.
        ServerLevel level = p.m_284548_();
        double range = Config.get(Config.SERVER.laserRange, 64.0);
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));

        BlockHitResult bhr = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, p));
        Vec3 hit = bhr.m_6662_() == HitResult.Type.MISS ? end : bhr.m_82450_();

        // Entity damage along beam.
        float dmg = (float) Config.get(Config.SERVER.laserDamage, 2.0);
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.LASER, p);
        AABB box = new AABB(eye, hit).m_82400_(1.0);
        for (Entity e : level.m_6249_(p, box, o -> o instanceof LivingEntity && o.m_6084_()
                && o != pw.tkEntity && o != pw.handHeld)) {
            if (e.m_20191_().m_82400_(0.3).m_82371_(eye, hit).isPresent()) {
                LivingEntity le = (LivingEntity) e;
                le.f_19802_ = 0;
                le.m_6469_(src, dmg);
                le.m_20254_(5);
                // Damage and fire apply every tick; particles only on game ticks divisible by 3.
                if (level.m_46467_() % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123744_, le.m_20185_(), le.m_20186_() + le.m_20206_() / 2, le.m_20189_(),
                            3, 0.2, 0.3, 0.2, 0.02);
                }
            }
        }

        // Post-decrement: when the timer reads 0 or less, the sound plays and the timer resets to
        // 30. It then counts from 30 down to 0, so the sound plays once every 31 ticks.
        if (pw.laserSoundTimer-- <= 0) {
            pw.laserSoundTimer = 30;
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 1.0f, 2.0f);
        }

        // Heat only builds while a block is struck; a miss forgets it.
        if (bhr.m_6662_() != HitResult.Type.BLOCK) {
            pw.heatPos = null;
            pw.heat = 0;
            return;
        }

        BlockPos bp = bhr.m_82425_();
        level.m_8767_(ParticleTypes.f_123762_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 2, 0.05, 0.05, 0.05, 0.02);
        if (level.m_46467_() % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123756_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 1, 0, 0, 0, 0);
        }

        // Particles still show when terrain damage is off; only the melting is skipped.
        if (!breaksBlocks()) return;

        // Heat counts consecutive ticks on one block; moving to another resets it.
        if (!bp.equals(pw.heatPos)) {
            pw.heatPos = bp.m_7949_();
            pw.heat = 0;
        }
        BlockState st = level.m_8055_(bp);
        float hardness = st.m_60800_(level, bp);
        if (hardness < 0 || !level.m_7966_(p, bp)) return; // never melts bedrock etc.
        pw.heat++;
        // Ticks needed are 3 + hardness * 5, truncated: hardness 0 needs 3, 1.5 needs 10 and 50
        // needs 253.
        int needed = (int) (3f + hardness * 5f);
        if (pw.heat >= needed) {
            // The melted block drops loot. A 15% roll may then set fire in the empty position in
            // front of the struck face, if BaseFireBlock.m_49255_ allows it.
            level.m_46953_(bp, true, p);
            pw.heat = 0;
            pw.heatPos = null;
            level.m_5594_(null, bp, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.6f, 1.4f);
            BlockPos firePos = bp.m_121945_(bhr.m_82434_());
            if (level.f_46441_.m_188501_() < 0.15f && level.m_8055_(firePos).m_60795_()
                    && BaseFireBlock.m_49255_(level, firePos, bhr.m_82434_())) {
                level.m_46597_(firePos, BaseFireBlock.m_49245_(level, firePos));
            }
        }
    }
}
