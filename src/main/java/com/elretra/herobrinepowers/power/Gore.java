package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.phys.Vec3;

/**
 * Blood and gore effects: bleeding on hits ({@link FxPacket.Fx#BLEED}), a gore burst on death
 * ({@link FxPacket.Fx#GORE_DEATH} / {@link FxPacket.Fx#GORE_EXPLODE}) and a bloodless vaporize
 * ({@link FxPacket.Fx#VAPORIZE}), all sent as entity effects.<br/>
 * Blood colour depends on the kind of mob; it obeys the {@code bloodAmount} config ({@code 0} = gore off).
 */
public final class Gore {
    /** Blood/ichor palette. */
    public enum Blood {
        RED(0.50f, 0.01f, 0.01f),     // generic
        GREEN(0.30f, 0.62f, 0.12f),   // creepers and slimes
        PURPLE(0.55f, 0.12f, 0.72f),  // ender mobs
        ORANGE(0.95f, 0.45f, 0.05f),  // magma cubes
        BONE(0.92f, 0.90f, 0.82f),    // skeletal mobs
        NONE(0.0f, 0.0f, 0.0f);       // non-living, constructs, spirits and blazes: no blood

        public final float r;
        public final float g;
        public final float b;

        Blood(float r, float g, float b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }

    /**
     * The visible blood colour of {@code e}: nothing for non-living entities, armor stands, golems,
     * vexes, allays and blazes; bone for skeletal mobs; orange for magma cubes; green for creepers and
     * slimes; purple for ender mobs; red for everything else.
     */
    public static Blood bloodOf(Entity e) {
        // Anything that is not a LivingEntity never bleeds.
        if (!(e instanceof LivingEntity)) {
            return Blood.NONE;
        }
        if (e instanceof ArmorStand || e instanceof IronGolem || e instanceof SnowGolem || e instanceof Vex
                || e instanceof Allay || e instanceof Blaze) {
            return Blood.NONE;
        }
        // Skeletal mobs show bone instead of blood.
        if (e instanceof AbstractSkeleton || e instanceof SkeletonHorse || e instanceof WitherBoss) {
            return Blood.BONE;
        }
        // MagmaCube is a Slime subclass, so this check must stay above the Slime check or magma
        // cubes turn green.
        if (e instanceof MagmaCube) {
            return Blood.ORANGE;
        }
        if (e instanceof Creeper || e instanceof Slime) {
            return Blood.GREEN;
        }
        if (e instanceof EnderMan || e instanceof Endermite || e instanceof Shulker || e instanceof EnderDragon) {
            return Blood.PURPLE;
        }
        return Blood.RED;
    }

    // ----------------------------- bleed gate (bloodAmount config) -----------------------------

    private static float amount() {
        // Defaults to 1.0; zero or less turns bleeding and death gore off.
        return (float) Config.get(Config.SERVER.bloodAmount, 1.0);
    }

    /**
     * A hit of {@code damage} on {@code e}. Only entities with blood bleed; without a {@code from} point
     * the spray has no direction.
     */
    public static void bleed(LivingEntity e, float damage, Vec3 from) {
        if (amount() <= 0f || bloodOf(e) == Blood.NONE) {
            return;
        }
        // The spray starts at 60% of the entity's height.
        Vec3 origin = e.m_20182_().m_82520_(0, e.m_20206_() * 0.6, 0);
        Vec3 dir = from == null ? Vec3.f_82478_ : origin.m_82546_(from);
        // A null from, or a hit from the origin itself, leaves dir at or near zero; it is
        // normalised only above this threshold, so it is never divided by a near-zero length.
        if (dir.m_82556_() > 1.0e-4) {
            dir = dir.m_82541_();
        }
        // Effect strength scales with both damage and config: 10 damage at bloodAmount 0.5 sends
        // 5.
        Net.entityFx(e, FxPacket.Fx.BLEED, origin, dir, damage * amount());
    }

    /** {@code e} died — a gore burst (or, for {@code explode}, an explosive one with extra sounds). */
    public static void death(LivingEntity e, boolean explode, Vec3 from) {
        // Unlike bleed, this does not check bloodOf, so bloodless entities still get the death
        // effect whenever gore is on.
        if (amount() <= 0f) {
            return;
        }
        Vec3 chest = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
        Vec3 dir = from == null ? Vec3.f_82478_ : chest.m_82546_(from);
        if (dir.m_82556_() > 1.0e-4) {
            dir = dir.m_82541_();
        }
        Net.entityFx(e, explode ? FxPacket.Fx.GORE_EXPLODE : FxPacket.Fx.GORE_DEATH, chest, dir, amount());
        // The extra sounds play only for explosive deaths on a server level.
        if (explode && e.m_9236_() instanceof ServerLevel sl) {
            sl.m_6263_(null, chest.f_82479_, chest.f_82480_, chest.f_82481_, SoundEvents.f_12389_,
                    SoundSource.HOSTILE, 1.5f, 0.5f);
            sl.m_6263_(null, chest.f_82479_, chest.f_82480_, chest.f_82481_, SoundEvents.f_11964_,
                    SoundSource.HOSTILE, 1.3f, 0.45f);
            sl.m_6263_(null, chest.f_82479_, chest.f_82480_, chest.f_82481_, SoundEvents.f_12601_,
                    SoundSource.HOSTILE, 0.5f, 1.6f);
        }
    }

    /** Vaporize effect (no blood, not gated by the blood config). */
    public static void vaporize(LivingEntity e) {
        // Always runs regardless of bloodAmount and always sends a zero direction.
        Vec3 chest = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
        Net.entityFx(e, FxPacket.Fx.VAPORIZE, chest, Vec3.f_82478_, 1.0f);
        if (e.m_9236_() instanceof ServerLevel sl) {
            sl.m_6263_(null, chest.f_82479_, chest.f_82480_, chest.f_82481_, SoundEvents.f_11874_,
                    SoundSource.HOSTILE, 1.0f, 0.6f);
        }
    }

    private Gore() {
    }
}
