/*
 * Runs a three-phase player power whose state lives in PlayerPowers counters. start picks a target
 * with aim and sets stormCharge. tick counts stormCharge down with rising sound cues and calls
 * strike when it reaches zero; strike sets stormCooldown and stormAfter, so later tick calls run
 * afterTick. start refuses while any of the three counters is positive, so each player has one
 * storm at a time, and every phase reads the target saved in stormTarget.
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Chamado da tempestade: mira um alvo, carrega por {@link #CHARGE_TICKS} e então
 * desce um raio que dá dano, empurra e incendeia as entidades ao redor; se a
 * config permitir, também arrasa o terreno. Depois, por {@link #AFTER_TICKS},
 * arcos elétricos seguem atingindo quem estiver perto do alvo.
 */
public final class StormCaller {
    /**
     * Also sent as the duration of the STORM_MARK effect, so the marker lasts for the whole
     * charge.
     */
    public static final int CHARGE_TICKS = 30;   // 1,5 s de pré-aviso
    public static final int AFTER_TICKS = 30;    // ecos de tempestade após o impacto
    /**
     * Bounds both the block ray and the entity search in aim.
     */
    public static final double RANGE = 128.0;

    public static void start(ServerPlayer p, PlayerPowers pw) {
        // Also blocked during the aftershock, not just during the charge and cooldown.
        if (pw.stormCharge > 0 || pw.stormCooldown > 0 || pw.stormAfter > 0) return;
        Vec3 target = aim(p);
        pw.stormTarget = target;
        pw.stormCharge = CHARGE_TICKS;
        ServerLevel level = p.m_284548_();
        Net.anim(p, AnimPacket.Anim.STORM_CALL);
        Net.entityFx(p, FxPacket.Fx.STORM_MARK, target, Vec3.f_82478_,
                CHARGE_TICKS, 256.0);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11880_,
                SoundSource.PLAYERS, 0.4f, 0.5f);
        level.m_6263_(null, target.f_82479_, target.f_82480_, target.f_82481_,
                SoundEvents.f_12090_, SoundSource.WEATHER, 3.0f, 0.4f);
    }

    /** Alvo apontado: entidade sob o cursor, senão o bloco, senão adiante no chão. */
    public static Vec3 aim(ServerPlayer p) {
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        LivingEntity best = null;
        // Only entities whose centre lies within 3.5 degrees of the look direction can win (cosine
        // about 0.998). Each better match raises the bar, so the most centred entity is kept.
        double bestDot = Math.cos(Math.toRadians(3.5));
        BlockHitResult bhr = p.m_9236_().m_45547_(new ClipContext(eye,
                eye.m_82549_(look.m_82490_(RANGE)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, p));
        // When the ray hits a block, entities up to one block past the hit are still accepted. For
        // example, a hit 20 blocks away gives maxD 21.
        double maxD = bhr.m_6662_() == HitResult.Type.MISS
                ? RANGE : bhr.m_82450_().m_82554_(eye) + 1.0;
        // The box sweeps the player's bounds along the look vector out to maxD and grows by 4 on
        // every side. The exact distance and angle checks below do the real filtering.
        for (LivingEntity e : p.m_9236_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82369_(look.m_82490_(maxD)).m_82400_(4.0),
                e -> e != p && e.m_6084_())) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double d = to.m_82553_();
            // Entities closer than 2 blocks to the eye are ignored.
            if (d > maxD || d < 2.0) continue;
            double dot = to.m_82541_().m_82526_(look);
            if (dot > bestDot) { bestDot = dot; best = e; }
        }
        if (best != null) return best.m_20182_();
        if (bhr.m_6662_() == HitResult.Type.BLOCK) return bhr.m_82450_();
        // Fallback point 48 blocks ahead, dropped onto the MOTION_BLOCKING heightmap column.
        // Math.max keeps its y at or above the level's m_141937_ value.
        Vec3 far = eye.m_82549_(look.m_82490_(48.0));
        int y = p.m_9236_().m_6924_(Heightmap.Types
                .MOTION_BLOCKING, (int) Math.floor(far.f_82479_), (int) Math.floor(far.f_82481_));
        return new Vec3(far.f_82479_, Math.max(y, p.m_9236_().m_141937_()), far.f_82481_);
    }

    public static void tick(ServerPlayer p, PlayerPowers pw) {
        // Decrements on every tick, whatever the phase. Because strike sets it together with
        // stormAfter, the cooldown runs during the aftershock.
        if (pw.stormCooldown > 0) pw.stormCooldown--;
        ServerLevel level = p.m_284548_();
        if (pw.stormCharge > 0) {
            // Pre-decrement: the first call after start gives left 29, so strike fires on the 30th
            // tick call.
            int left = --pw.stormCharge;
            Vec3 t = pw.stormTarget;
            // Fires every 8 ticks. Pitch rises 0.01 per elapsed tick, e.g. left 24 gives 0.36 and
            // left 0 gives 0.6.
            if (left % 8 == 0)
                level.m_6263_(null, t.f_82479_, t.f_82480_, t.f_82481_, SoundEvents.f_12090_,
                        SoundSource.WEATHER, 2.0f, 0.3f + (CHARGE_TICKS - left) * 0.01f);
            if (left % 5 == 0)
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_11737_,
                        SoundSource.PLAYERS, 1.5f, 1.5f);
            if (left == 0) strike(p, pw);
        } else if (pw.stormAfter > 0) {
            afterTick(p, pw);
        }
    }

    private static void strike(ServerPlayer p, PlayerPowers pw) {
        ServerLevel level = p.m_284548_();
        Vec3 t = pw.stormTarget;
        double r = Config.get(Config.SERVER.stormRadius, 7.0);
        float damage = (float) Config.get(Config.SERVER.stormDamage, 80.0);
        // The cooldown starts at the strike, not when the power is activated.
        pw.stormCooldown = Config.get(Config.SERVER.stormCooldown, 160);
        pw.stormAfter = AFTER_TICKS;
        Net.anim(p, AnimPacket.Anim.STORM_STRIKE);
        Net.entityFx(p, FxPacket.Fx.STORM_STRIKE, t, Vec3.f_82478_, (float) r, 320.0);
        // Impacto: várias camadas de som sobrepostas no alvo.
        level.m_6263_(null, t.f_82479_, t.f_82480_, t.f_82481_, SoundEvents.f_12090_,
                SoundSource.WEATHER, 12.0f, 0.5f);
        level.m_6263_(null, t.f_82479_, t.f_82480_, t.f_82481_, SoundEvents.f_12089_,
                SoundSource.WEATHER, 6.0f, 0.5f);
        level.m_6263_(null, t.f_82479_, t.f_82480_, t.f_82481_, SoundEvents.f_11913_,
                SoundSource.WEATHER, 6.0f, 0.45f);
        level.m_6263_(null, t.f_82479_, t.f_82480_, t.f_82481_, SoundEvents.f_215771_,
                SoundSource.WEATHER, 4.0f, 0.6f);
        // raio visível, só estético (sem fogo nem dano)
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_6027_(t.f_82479_, t.f_82480_, t.f_82481_);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
        // Damage is attributed to the casting player.
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.STORM, p);
        // raio não adicionado ao mundo: serve só para disparar o efeito de raio nas entidades
        LightningBolt charge = EntityType.f_20465_.m_20615_(level);
        if (charge != null) charge.m_6027_(t.f_82479_, t.f_82480_, t.f_82481_);
        // The box reaches 1.5r vertically, but the distance check below keeps only entities within
        // 1.2r of the target.
        for (Entity e : level.m_6249_(p, new AABB(t, t).m_82377_(r, r * 1.5, r),
                e -> e.m_6084_() && e != pw.tkEntity && e != pw.handHeld)) {
            double d = e.m_20182_().m_82554_(t);
            if (d > r * 1.2) continue;
            // Falloff is linear, from 1 at the target to 0 at 1.2r. With r 7 and d 4.2, k is 0.5
            // and damage is 80 × (0.3 + 0.35) = 52, so even the edge takes 30 percent.
            float k = (float) Math.max(0.0, 1.0 - d / (r * 1.2));
            if (e instanceof LivingEntity le) {
                // os thralls do próprio jogador são poupados
                if (MindControl.isThrallOf(le, p.m_20148_())) continue;
                // efeito de raio vanilla na entidade; falhas são ignoradas
                if (charge != null) {
                    // The catch-all keeps one failing entity from aborting the loop for the
                    // others.
                    try { le.m_8038_(level, charge); } catch (Exception ignored) {}
                }
                // Checked again because the m_8038_ call can kill the entity before the storm
                // damage.
                if (!le.m_6084_()) continue; // já morreu pelo raio
                le.f_19802_ = 0;
                le.m_6469_(src, damage * (0.3f + 0.7f * k));
                le.m_20254_(8);
            }
            // Non-living entities are pushed too, horizontally away from the target. An entity
            // exactly on the target gets a fixed 0.3 push along x, which is not normalised. At k 1
            // the result is 2.3 horizontal and 1.5 upward.
            Vec3 push = e.m_20182_().m_82546_(t).m_82542_(1, 0, 1);
            push = push.m_82556_() < 1.0e-4 ? new Vec3(0.3, 0, 0) : push.m_82541_();
            e.m_20256_(push.m_82490_(0.5 + 1.8 * k).m_82520_(0, 0.6 + 0.9 * k, 0));
            e.f_19864_ = true;
        }
        // destruição de terreno, só se a config permitir
        if (!PowerManager.breaksBlocks()) return;
        RandomSource rnd = level.f_46441_;
        BlockPos c = BlockPos.m_274446_(t);
        // Crater radius is half the storm radius, but at least 2.5. With r 7 it is 3.5 and ri is
        // 4.
        double cr = Math.max(2.5, r * 0.5);
        int ri = (int) Math.ceil(cr);
        int flung = 0;
        for (BlockPos bp : BlockPos.m_121940_(c.m_7918_(-ri, -ri, -ri), c.m_7918_(ri, ri, ri))) {
            Vec3 bc = Vec3.m_82512_(bp);
            // Vertical offset is weighted by 1.4, flattening the crater. At cr 3.5, a block
            // straight above the target must be within 2.5 blocks.
            double dy = (bc.f_82480_ - t.f_82480_) * 1.4;
            double d2 = (bc.f_82479_ - t.f_82479_) * (bc.f_82479_ - t.f_82479_) + dy * dy
                    + (bc.f_82481_ - t.f_82481_) * (bc.f_82481_ - t.f_82481_);
            if (d2 > cr * cr) continue;
            if (level.m_151570_(bp)) continue;
            BlockState st = level.m_8055_(bp);
            // Skips states where m_60795_ is true or m_60800_ is negative or at least 50.
            if (st.m_60795_() || st.m_60800_(level, bp) < 0 || st.m_60800_(level, bp) >= 50.0f)
                continue;
            // The permission check comes before the removal, so protected positions are left
            // untouched.
            if (!level.m_7966_(p, bp)) continue; // terreno protegido: zero dano
            BlockPos imm = bp.m_7949_();
            // Read before the block is replaced, because the replacement changes that position.
            boolean hasBlockEntity = level.m_7702_(imm) != null;
            level.m_7731_(imm, Blocks.f_50016_.m_49966_(), 3);
            // At most 28 blocks are flung per strike, each with a 35 percent chance. Positions
            // that held a block entity are never flung.
            if (flung < 28 && !hasBlockEntity && rnd.m_188501_() < 0.35f
                    && st.m_60819_().m_76178_()) {
                Vec3 out = bc.m_82546_(t).m_82542_(1, 0, 1);
                // A block on the target's own column gets a random horizontal direction instead.
                out = out.m_82556_() < 1.0e-4
                        ? new Vec3(rnd.m_188583_(), 0, rnd.m_188583_()).m_82541_()
                        : out.m_82541_();
                FallingBlocks.spawn(level, bc, st,
                        out.m_82490_(0.3 + rnd.m_188500_() * 0.6)
                                .m_82520_(0, 0.8 + rnd.m_188500_() * 0.9, 0));
                flung++;
            }
        }
        // marcas no chão ao redor: blocos trocados e focos de fogo
        double fr = r * 1.1;
        int fi = (int) Math.ceil(fr);
        for (BlockPos bp : BlockPos.m_121940_(c.m_7918_(-fi, -4, -fi), c.m_7918_(fi, 4, fi))) {
            double d = Math.sqrt(bp.m_123331_(c));
            if (d > fr) continue;
            BlockPos imm = bp.m_7949_();
            if (!level.m_7966_(p, imm)) continue;
            BlockState st = level.m_8055_(imm);
            boolean open = level.m_8055_(imm.m_7494_()).m_60795_();
            // The else-if chain gives each position at most one change, tried in order: 60
            // percent, then 70 percent (only with air above), then 18 percent fire on air
            // positions where m_49255_ allows it.
            if (st.m_60713_(Blocks.f_49992_) && rnd.m_188501_() < 0.6f)
                level.m_7731_(imm, Blocks.f_50058_.m_49966_(), 3);
            else if (open && st.m_60713_(Blocks.f_50440_) && rnd.m_188501_() < 0.7f)
                level.m_7731_(imm, (rnd.m_188499_() ? Blocks.f_50546_
                        : Blocks.f_50493_).m_49966_(), 3);
            else if (st.m_60795_() && rnd.m_188501_() < 0.18f
                    && BaseFireBlock.m_49255_(level, imm, Direction.UP))
                level.m_7731_(imm, BaseFireBlock.m_49245_(level, imm), 11);
        }
    }

    /** Após o impacto: a cada 3 ticks, arcos elétricos atingem entidades perto do alvo. */
    private static void afterTick(ServerPlayer p, PlayerPowers pw) {
        // Pre-decrement from 30 gives left 29 down to 0. The modulo lets through 27, 24, …, 0, so
        // there are 10 pulses.
        int left = --pw.stormAfter;
        if (left % 3 != 0) return;
        ServerLevel level = p.m_284548_();
        Vec3 t = pw.stormTarget;
        // The aftershock reaches 1.4 times the strike radius, 9.8 with the default of 7.
        double r = Config.get(Config.SERVER.stormRadius, 7.0) * 1.4;
        // os thralls do próprio jogador ficam de fora, como no raio principal
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.STORM, p);
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(t, t).m_82400_(r), e -> e != p && e.m_6084_()
                        && !MindControl.isThrallOf(e, p.m_20148_()))) {
            // The distance check trims the cube to a sphere. Each entity then has a 50 percent
            // chance per pulse to take the fixed 3 damage.
            if (e.m_20182_().m_82554_(t) > r || level.f_46441_.m_188501_() > 0.5f) continue;
            e.f_19802_ = 0;
            e.m_6469_(src, 3.0f);
            // The arc is drawn from just above the target to the entity's centre.
            Net.entityFx(e, FxPacket.Fx.STORM_ARC, t.m_82520_(0, 0.3, 0),
                    e.m_20191_().m_82399_(), 1.0f, 128.0);
            level.m_5594_(null, e.m_20183_(), SoundEvents.f_12521_,
                    SoundSource.WEATHER, 0.4f, 1.8f);
        }
    }

    /**
     * Only static members are used, so no instances are created.
     */
    private StormCaller() {}
}
