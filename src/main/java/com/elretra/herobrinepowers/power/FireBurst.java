/*
 * The Fire power runs in two phases on per-player state held in PlayerPowers. start arms a
 * countdown in fireCharge, and tick lowers both fireCooldown and that countdown on each call. When
 * the countdown reaches zero, the private burst runs once. burst reads its cooldown, radius and
 * damage from the server config, sends animation and effect packets, then hits nearby living
 * entities with damage and knockback that fall off with distance. When enabled, it also rewrites
 * and ignites blocks around the caster. CHARGE_TICKS and the cooldown count calls to tick, so they
 * equal game ticks only when tick runs once per tick.
 */
package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.registry.ModDamageTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Fire power: a short charge-up, then an omnidirectional BURST that damages, ignites and knocks
 * back everything nearby and scorches the surrounding blocks.
 */
public final class FireBurst {
    /** ticks of winding-up before the blast */
    public static final int CHARGE_TICKS = 16;

    /** Start the charge-up, unless already charging or on cooldown. */
    public static void start(ServerPlayer p, PlayerPowers pw) {
        // Refusing while charging keeps a second start from resetting the countdown. Refusing
        // while cooling down keeps the cooldown from being skipped.
        if (pw.fireCharge > 0 || pw.fireCooldown > 0) {
            return;
        }
        // From here, the burst fires on the CHARGE_TICKS-th later call to tick, which is 16 calls.
        pw.fireCharge = CHARGE_TICKS;
        Net.anim(p, AnimPacket.Anim.FIRE_CHARGE);
        ServerLevel level = p.m_284548_();
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11701_, SoundSource.PLAYERS, 2.0f, 0.5f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.5f, 0.5f);
    }

    /** Per-tick cooldown and charge-up; the burst fires when the charge runs out. */
    public static void tick(ServerPlayer p, PlayerPowers pw) {
        // The cooldown stops at zero. Since start requires it to be zero, it is already zero for
        // the whole charge.
        if (pw.fireCooldown > 0) {
            pw.fireCooldown--;
        }
        if (pw.fireCharge <= 0) {
            return;
        }
        // The counter is decremented before the checks below, so with 16 the sound fires at 12, 8,
        // 4 and 0, and the burst fires at 0.
        pw.fireCharge--;
        ServerLevel level = p.m_284548_();
        // Pitch rises as the charge drains: 0.7 at 12, 0.9 at 8, 1.1 at 4 and 1.3 at 0.
        if (pw.fireCharge % 4 == 0) {
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_11936_, SoundSource.PLAYERS,
                    2.5f, 0.5f + (CHARGE_TICKS - pw.fireCharge) * 0.05f);
        }
        // This runs exactly once per charge, because the early return above stops further
        // decrements once fireCharge is 0.
        if (pw.fireCharge == 0) {
            burst(p, pw);
        }
    }

    private static void burst(ServerPlayer p, PlayerPowers pw) {
        ServerLevel level = p.m_284548_();
        // The second argument of each Config.get is the fallback value passed alongside the config
        // entry: 100, 12.0 and 30.0.
        pw.fireCooldown = Config.get(Config.SERVER.fireBurstCooldown, 100);
        double r = Config.get(Config.SERVER.fireBurstRadius, 12.0);
        float baseDamage = (float) Config.get(Config.SERVER.fireBurstDamage, 30.0);
        Vec3 burstCenter = p.m_20182_().m_82520_(0, 1, 0);

        Net.anim(p, AnimPacket.Anim.FIRE_BURST);
        Net.fx(level, FxPacket.Fx.FIRE_BURST, burstCenter, new Vec3(0, 1, 0), (float) r);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 4.0f, 0.55f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 4.0f, 0.4f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11923_, SoundSource.PLAYERS, 3.0f, 0.5f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 4.0f, 0.4f);

        // The query box is the caster's box grown by r, so its corners reach past r. The filter
        // skips the caster, the entities in tkEntity and handHeld, and thralls per
        // MindControl.isThrallOf.
        DamageSource fire = ModDamageTypes.source(level, ModDamageTypes.HELLFIRE, p);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(r),
                e -> e != p && e.m_6084_() && e != pw.tkEntity && e != pw.handHeld
                        && !MindControl.isThrallOf(e, p.m_20148_()))) {
            double dist = e.m_20182_().m_82554_(p.m_20182_());
            // This trims the box query down to a true sphere of radius r around the caster's
            // position.
            if (dist > r) {
                continue;
            }
            // falloff: 1 at the centre, 0 at the edge of the radius
            float f = (float) (1.0 - dist / r);
            e.f_19802_ = 0;
            e.m_6469_(fire, baseDamage * (0.4f + 0.6f * f));
            e.m_20254_(10);
            // Zeroing Y keeps the push direction horizontal. An entity standing almost on the
            // caster's vertical line has near-zero length, which cannot be normalised, so it gets
            // a fixed +X push instead.
            Vec3 push = e.m_20182_().m_82546_(p.m_20182_()).m_82542_(1, 0, 1);
            push = push.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : push.m_82541_();
            // For f = 0.75, the horizontal speed is 0.6 + 1.5 = 2.1 and the upward speed is 0.35 +
            // 0.45 = 0.8.
            e.m_20256_(push.m_82490_(0.6 + 2.0 * f).m_82520_(0, 0.35 + 0.6 * f, 0));
            e.f_19864_ = true;
        }

        // Blocks change only if the config allows ignition and PowerManager.breaksBlocks agrees.
        if (Config.get(Config.SERVER.fireBurstIgnites, true) && PowerManager.breaksBlocks()) {
            RandomSource rnd = level.f_46441_;
            BlockPos c = p.m_20183_();
            int ir = (int) Math.ceil(r);
            int fires = 0;
            final int maxFires = 450;
            // For r = 12, the box spans ±12 horizontally and ±8 vertically (12 / 2 + 2), so the
            // sphere test below yields a sphere flattened top and bottom.
            for (BlockPos bp : BlockPos.m_121940_(c.m_7918_(-ir, -ir / 2 - 2, -ir), c.m_7918_(ir, ir / 2 + 2, ir))) {
                double d2 = bp.m_123331_(c);
                // Comparing squared distances skips the square root for positions that are
                // rejected.
                if (d2 > r * r) {
                    continue;
                }
                BlockState st = level.m_8055_(bp);
                double d = Math.sqrt(d2);
                BlockPos at = bp.m_7949_();
                if (!level.m_7966_(p, at)) {
                    continue;
                }
                // These block types are replaced by the default state of another block, and the
                // position takes no further steps.
                if (st.m_60713_(Blocks.f_50125_) || st.m_60713_(Blocks.f_152499_)) {
                    level.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
                    continue;
                }
                if (st.m_60713_(Blocks.f_50126_) || st.m_60713_(Blocks.f_50449_)) {
                    level.m_7731_(at, Blocks.f_49990_.m_49966_(), 3);
                    continue;
                }
                // Reshaping applies only inside 65% of the radius (7.8 blocks when r = 12) and
                // only where the block above passes the same m_60795_ test used for fire below.
                if (d < r * 0.65 && level.m_8055_(at.m_7494_()).m_60795_()) {
                    if (st.m_60713_(Blocks.f_50440_) || st.m_60713_(Blocks.f_50599_) || st.m_60713_(Blocks.f_50195_)) {
                        // Each matching block becomes one of two replacement states, with even
                        // odds.
                        level.m_7731_(at, rnd.m_188501_() < 0.5f ? Blocks.f_50546_.m_49966_()
                                : Blocks.f_50493_.m_49966_(), 3);
                    } else if (st.m_60713_(Blocks.f_50034_) || st.m_60713_(Blocks.f_50359_) || st.m_60713_(Blocks.f_50035_)) {
                        if (rnd.m_188501_() < 0.8f) {
                            level.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
                            // st is updated so the fire check below sees the block just written at
                            // this position.
                            st = Blocks.f_50016_.m_49966_();
                        }
                    }
                }
                // Fire needs room under the 450 cap, a distance beyond 2.5 so the caster's own
                // spot stays clear, a passing test on st, a random roll scaled by d / r, and a
                // pass of the BaseFireBlock check facing up.
                if (fires < maxFires && d > 2.5 && st.m_60795_()
                        && rnd.m_188501_() < Mth.m_14179_((float) (d / r), 0.75f, 0.3f)
                        && BaseFireBlock.m_49255_(level, at, Direction.UP)) {
                    level.m_7731_(at, BaseFireBlock.m_49245_(level, at), 11);
                    fires++;
                }
            }
        }
    }

    /**
     * The private constructor allows no instances, since the class only holds static methods.
     */
    private FireBurst() {
    }
}
