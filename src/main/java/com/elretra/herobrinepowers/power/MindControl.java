/*
 * Keeps one shared list of mind-controlled mobs, each tied to an owner's UUID and a budget of
 * ticks. use finds the mob in the caster's sight with lookTarget. It then frees all the caster's
 * thralls, toggles off one of them, or takes a new one after freeing the earliest-added ones
 * beyond the configured cap. At the end of each server tick, onServerTick drops dead or removed
 * mobs and releases thralls whose owner is missing, in another level, fails
 * PowerManager.isHerobrine or is out of ticks; the rest run tick to hunt prey or follow. The
 * steering flag lets steer's target changes through, while onChangeTarget cancels every other
 * target change on a thrall; clients hear of control changes through ControlPacket.
 */
package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.network.ControlPacket;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Mind control: the caster takes over the mob they look at. Thralls stay controlled for a
 * limited time, attack nearby creatures and otherwise stay close to their owner. */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MindControl {

    /**
     * ticks is the remaining control time; attackCd, retarget and castDelay are per-thrall
     * counters that tick counts down; ownerRef is a fallback for when the owner can't be found by
     * UUID.
     */
    public static final class Thrall {
        public final Mob mob;
        public final UUID owner;
        ServerPlayer ownerRef;
        int ticks;
        int attackCd;
        int retarget;
        int castDelay;

        Thrall(Mob mob, UUID owner, int ticks) {
            this.mob = mob;
            this.owner = owner;
            this.ticks = ticks;
        }
    }

    /**
     * Searched linearly by thrall and count, and changed by use, release and the tick handler, so
     * loops that may release copy it first.
     */
    private static final List<Thrall> THRALLS = new ArrayList<>();
    /** Our own target changes are not canceled by the thrall-target lock. */
    private static boolean steering;

    public static final double RANGE = 40.0;

    /**
     * The finally block resets the flag even if the call throws; a flag left set would let every
     * later outside target change on any thrall through.
     */
    private static void steer(Mob m, LivingEntity target) {
        steering = true;
        try {
            m.m_6710_(target);
        } finally {
            steering = false;
        }
    }

    /**
     * Matches by identity and returns null when the entity is not controlled.
     */
    public static Thrall thrall(Entity e) {
        for (Thrall t : THRALLS) if (t.mob == e) return t;
        return null;
    }

    public static boolean isThrallOf(Entity e, UUID owner) {
        Thrall t = thrall(e);
        return t != null && t.owner.equals(owner);
    }

    public static int count(Player owner) {
        int n = 0;
        for (Thrall t : THRALLS) if (t.owner.equals(owner.m_20148_())) n++;
        return n;
    }

    /** Mob the player is looking at within a narrow cone; line of sight required. */
    public static Mob lookTarget(ServerPlayer p) {
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        Mob best = null;
        double bestScore = Double.MAX_VALUE;
        AABB box = p.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(4);
        for (Mob m : p.m_9236_()
                .m_6443_(Mob.class, box,
                        e -> e.m_6084_() && !(e instanceof EnderDragon))) {
            Vec3 to = m.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            // Candidates closer than 0.5 are skipped, which also keeps the slack division below
            // from blowing up.
            if (dist > RANGE || dist < 0.5) continue;
            double dot = to.m_82541_().m_82526_(look);
            // Big or near mobs get a wider cone: a mob whose larger dimension is 2 at distance 10
            // gives slack 0.12, so dot only has to reach about 0.996 − 0.12 = 0.876.
            double slack = Math.max(m.m_20205_(), m.m_20206_()) * 0.6 / dist;
            if (dot < Math.cos(Math.toRadians(5)) - slack) continue;
            if (!p.m_142582_(m)) continue;
            boolean onBody = m.m_20191_().m_82400_(0.3)
                    .m_82371_(eye, eye.m_82549_(look.m_82490_(RANGE))).isPresent();
            // A mob the ray actually hits scores just its distance; any other scores over 1000, so
            // a hit always wins, and misses are ranked mostly by angle, e.g. dot 0.99 at 20 gives
            // 1000 + 40 + 20 = 1060.
            double score = onBody ? dist : 1000 + (1 - dot) * 4000 + dist;
            if (score < bestScore) {
                bestScore = score;
                best = m;
            }
        }
        return best;
    }

    public static void use(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        Mob target = lookTarget(p);
        // Casting at nothing frees every thrall of the caster, iterating a copy because release
        // removes from THRALLS.
        if (target == null) {
            int freed = 0;
            for (Thrall t : new ArrayList<>(THRALLS)) {
                if (t.owner.equals(p.m_20148_())) {
                    release(t, true);
                    freed++;
                }
            }
            if (freed > 0) {
                p.m_5661_(
                        Component.m_237113_("Your thralls are free.").m_130940_(ChatFormatting.GRAY),
                        true);
            }
            return;
        }
        Thrall existing = thrall(target);
        // Casting at your own thrall releases it; another owner's thrall is left alone and the
        // cast ends.
        if (existing != null) {
            if (existing.owner.equals(p.m_20148_())) release(existing, true);
            return;
        }
        int max = Config.get(Config.SERVER.maxThralls, 6);
        // Frees the caster's earliest-added thrall until below the cap; the break is required
        // because release changes the list being iterated.
        while (count(p) >= max) {
            for (Thrall t : THRALLS) {
                if (t.owner.equals(p.m_20148_())) {
                    release(t, true);
                    break;
                }
            }
        }
        // Seconds times 20 ticks, e.g. 60 gives 1200; the same number is the thrall's budget and
        // the length of all three effects, so they run out together.
        int ticks = Config.get(Config.SERVER.mindControlSeconds, 60) * 20;
        Thrall t = new Thrall(target, p.m_20148_(), ticks);
        // For these 10 ticks tick holds the mob still and facing the owner before it starts
        // hunting.
        t.castDelay = 10;
        t.ownerRef = p;
        THRALLS.add(t);
        // Cleared through steer, since a plain target change on a listed thrall would be cancelled
        // by onChangeTarget.
        steer(target, null);
        target.m_21530_();
        target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ticks, 1, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ticks, 0, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, ticks, 0, false, false));
        Net.anim(p, AnimPacket.Anim.CONTROL);
        Net.entityFx(target, FxPacket.Fx.MIND_CONTROL, p.m_146892_(), Vec3.f_82478_,
                p.m_19879_(), 96);
        Net.toTrackingEntity(target, new ControlPacket(target.m_19879_(), p.m_19879_(), true));
        // The caster gets the packet directly as well as through the tracking send.
        Net.toPlayer(p, new ControlPacket(target.m_19879_(), p.m_19879_(), true));
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11880_,
                SoundSource.PLAYERS, 0.5f, 1.6f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS,
                2f, 0.6f);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11851_,
                SoundSource.HOSTILE, 0.8f, 0.7f);
    }

    /**
     * Removed from THRALLS first, so the direct target clear below is not cancelled by
     * onChangeTarget and the mob is no longer found by thrall.
     */
    public static void release(Thrall t, boolean effects) {
        THRALLS.remove(t);
        Mob m = t.mob;
        if (m.m_6084_()) {
            m.m_21195_(MobEffects.f_19600_);
            m.m_21195_(MobEffects.f_19596_);
            m.m_21195_(MobEffects.f_19606_);
            m.m_6710_(null);
            if (effects && m.m_9236_() instanceof ServerLevel sl) {
                Net.entityFx(m, FxPacket.Fx.MIND_RELEASE, m.m_146892_(), Vec3.f_82478_, 1f, 96);
                sl.m_5594_(null, m.m_20183_(), SoundEvents.f_12404_,
                        SoundSource.HOSTILE, 1.5f, 1.4f);
            }
        }
        // Sent even for a dead mob, with owner id -1, so clients drop its controlled state.
        Net.toTrackingEntity(m, new ControlPacket(m.m_19879_(), -1, false));
    }

    public static void releaseAll(UUID owner) {
        for (Thrall t : new ArrayList<>(THRALLS)) {
            if (t.owner.equals(owner)) release(t, true);
        }
    }

    /**
     * Rejects null, dead, the thrall itself, the owner, every player, armor stands and the same
     * owner's thralls; other owners' thralls may be attacked. The 32-block (1024 squared) limit
     * mainly ends a hunt once the prey strays beyond it.
     */
    private static boolean validTarget(Thrall t, LivingEntity e, Player owner) {
        if (e == null || !e.m_6084_() || e == t.mob || e == owner) return false;
        if (e instanceof Player || e instanceof ArmorStand) return false;
        if (isThrallOf(e, t.owner)) return false;
        return e.m_9236_() == t.mob.m_9236_() && e.m_20280_(t.mob) < 32 * 32;
    }

    private static LivingEntity findPrey(Thrall t, Player owner) {
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : t.mob.m_9236_().m_6443_(LivingEntity.class,
                t.mob.m_20191_().m_82400_(24), e -> validTarget(t, e, owner))) {
            // Nearest by squared distance wins; on ties the first found is kept.
            double d = e.m_20280_(t.mob);
            if (d < bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    private static void tick(Thrall t, ServerPlayer owner) {
        Mob m = t.mob;
        // A burning thrall under the open daytime sky (and not in lava) has its fire put out.
        if (m.m_6060_() && !m.m_20077_()
                && m.m_9236_().m_45527_(m.m_20183_()) && m.m_9236_().m_46461_()) {
            m.m_20095_();
        }
        if (t.castDelay > 0) {
            t.castDelay--;
            m.m_21573_().m_26573_();
            if (m.m_5448_() != null) steer(m, null);
            m.m_21563_().m_24960_(owner, 30, 30);
            return;
        }
        LivingEntity prey = m.m_5448_();
        // Searches again when the current prey is invalid or every 20 ticks; a new find replaces
        // even valid prey, and if nothing is found, a still-valid prey is kept.
        if (!validTarget(t, prey, owner) || --t.retarget <= 0) {
            LivingEntity found = findPrey(t, owner);
            if (found != null) prey = found;
            else if (!validTarget(t, prey, owner)) prey = null;
            t.retarget = 20;
        }
        if (prey == null) {
            if (m.m_5448_() != null) steer(m, null);
            // keep near the owner
            if (m.m_20280_(owner) > 36 && m.f_19797_ % 10 == 0) {
                m.m_21573_().m_5624_(owner, 1.2);
            }
            return;
        }
        if (m.m_5448_() != prey) steer(m, prey);
        m.m_21561_(true);
        boolean ranged = m instanceof RangedAttackMob;
        double dist = m.m_20270_(prey);
        // Ranged mobs only close in beyond 16 blocks; others path to the prey every 4 ticks.
        if ((!ranged || dist > 16) && m.f_19797_ % 4 == 0) {
            m.m_21573_().m_5624_(prey, 1.35);
        }
        m.m_21563_().m_24960_(prey, 30, 30);
        if (t.attackCd > 0) t.attackCd--;
        // Ranged mobs and creepers skip the scripted melee below and keep only the steered target.
        if (ranged || m instanceof Creeper) return;
        // E.g. two mobs 0.6 wide give reach 0.3 + 0.3 + 1.1 = 1.7.
        double reach = m.m_20205_() * 0.5 + prey.m_20205_() * 0.5 + 1.1;
        if (dist <= reach && t.attackCd <= 0 && m.m_142582_(prey)) {
            // With the decrement above, a thrall hits again 18 ticks after a hit.
            t.attackCd = 18;
            m.m_6674_(InteractionHand.MAIN_HAND);
            prey.f_19802_ = 0;
            if (m.m_21051_(Attributes.f_22281_) != null) {
                m.m_7327_(prey);
            } else {
                // Mobs without the checked attribute deal at least 4, else 0.3 of the checked
                // value (20 gives 6), and push the prey 0.5 away plus 0.25 on the middle axis.
                float dmg = Math.max(4f, m.m_21233_() * 0.3f);
                prey.m_6469_(m.m_269291_().m_269333_(m), dmg);
                Vec3 push = prey.m_20182_().m_82546_(m.m_20182_()).m_82541_().m_82490_(0.5);
                prey.m_5997_(push.f_82479_, 0.25, push.f_82481_);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, on the END phase only, and skips work when nobody has thralls.
        if (event.phase != TickEvent.Phase.END || THRALLS.isEmpty()) return;
        // Iterates a copy because remove and release change THRALLS.
        for (Thrall t : new ArrayList<>(THRALLS)) {
            Mob m = t.mob;
            ServerPlayer owner = m.m_20194_() == null ? null
                    : m.m_20194_().m_6846_().m_11259_(t.owner);
            // Falls back to the stored ServerPlayer when the UUID lookup fails, unless that player
            // fails its m_213877_ check.
            if (owner == null && t.ownerRef != null && !t.ownerRef.m_213877_()) {
                owner = t.ownerRef;
            }
            // Dead or removed mobs are dropped without a release packet or effects.
            if (!m.m_6084_() || m.m_213877_()) {
                THRALLS.remove(t);
                continue;
            }
            // The tick budget is only spent when every other check passes, since || stops at the
            // first true condition.
            if (owner == null || owner.m_9236_() != m.m_9236_() || !PowerManager.isHerobrine(owner)
                    || --t.ticks <= 0) {
                release(t, true);
                continue;
            }
            tick(t, owner);
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Target changes made inside steer come through here and must not be cancelled.
        if (steering) return;
        // Only our own steering may change a thrall's target.
        if (thrall(event.getEntity()) != null) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Players who start tracking a thrall later still learn of it; the owner id is -1 when the
        // owner is not online.
        Thrall t = thrall(event.getTarget());
        if (t != null && event.getEntity() instanceof ServerPlayer sp) {
            ServerPlayer owner = sp.f_8924_.m_6846_().m_11259_(t.owner);
            Net.toPlayer(sp, new ControlPacket(t.mob.m_19879_(),
                    owner == null ? -1 : owner.m_19879_(), true));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Emptied when the server stops so mob references don't carry over into a later server in
        // the same process.
        THRALLS.clear();
    }

    private MindControl() {
    }
}
