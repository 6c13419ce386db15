/*
 * Runs a server-side telekinesis power that grabs entities along the line of sight, lifts blocks
 * into a TelekinesisStructureEntity, holds both in front of the player each tick and throws them.
 * Per-player hold state (tkEntity, handHeld, tkStructure, tkDistance and the saved gravity flags)
 * lives in PlayerPowers, and PowerManager.sync is called after each change to it. Thrown entities
 * go into the static THROWN list, which tickThrown scans every server tick for hits on creatures
 * and walls. Catching an entity again removes it from that list, so a flying entity is never both
 * held and tracked.
 */
package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.entity.TelekinesisStructureEntity;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.registry.ModDamageTypes;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/**
 * Telekinesis: grab entities, lift solid world structures and throw things.
 */
public final class Telekinesis {

    /**
     * Blocks in this tag are lifted as a small ball by liftStructure and act as a boundary that
     * the flood fill never crosses.
     */
    public static final TagKey<Block> TERRAIN = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("herobrinepowers", "telekinesis_terrain"));
    /**
     * A block in this tag fails canLift, so it is never picked, whether as the start block or as a
     * neighbour.
     */
    public static final TagKey<Block> BLACKLIST = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("herobrinepowers", "telekinesis_blacklist"));

    /**
     * Per-axis bound for the flood fill around the start block, so a structure spans at most 97
     * blocks along each axis (48 on each side plus the start).
     */
    private static final int MAX_RADIUS = 48;

    // ==== thrown-entity tracking (handles wall/entity impacts) ====

    private static final class Thrown {
        final Entity entity;
        /**
         * The thrower's UUID, looked up in the player list each tick so that damage is credited to
         * them.
         */
        final UUID thrower;
        /**
         * Counts the ticks since the throw; tracking stops after 120 ticks, which is six seconds
         * at 20 ticks per second.
         */
        int ticks;
        /**
         * Speed from the previous tick, used for all damage because a collision on this tick has
         * already cut the current velocity.
         */
        double lastSpeed;
        /**
         * Entity ids already struck during this flight, so each creature takes mid-air damage at
         * most once.
         */
        final Set<Integer> hit = new HashSet<>();

        Thrown(Entity e, UUID thrower) {
            this.entity = e;
            this.thrower = thrower;
        }
    }

    /**
     * Shared by all levels and players; markThrown keeps at most one entry per entity by removing
     * any earlier one first.
     */
    private static final List<Thrown> THROWN = new ArrayList<>();

    /**
     * Structure entities are skipped because they use their own launch path; lastSpeed starts from
     * the launch velocity so damage can apply on the very first tick.
     */
    public static void markThrown(Entity e, Player thrower) {
        if (e instanceof TelekinesisStructureEntity) return;
        THROWN.removeIf(t -> t.entity == e);
        Thrown t = new Thrown(e, thrower.m_20148_());
        t.lastSpeed = e.m_20184_().m_82553_();
        THROWN.add(t);
    }

    /** Impact damage tracking, called once per server tick. */
    public static void tickThrown(MinecraftServer server) {
        if (THROWN.isEmpty()) return;
        Iterator<Thrown> it = THROWN.iterator();
        List<Runnable> later = new ArrayList<>();
        while (it.hasNext()) {
            Thrown t = it.next();
            Entity e = t.entity;
            t.ticks++;
            // Drops entries whose entity died or was removed, and any entry past its 120-tick
            // lifetime.
            if (!e.m_6084_() || e.m_213877_() || t.ticks > 120) {
                it.remove();
                continue;
            }
            Vec3 v = e.m_20184_();
            double speed = v.m_82553_();
            ServerPlayer thrower = server.m_6846_().m_11259_(t.thrower);
            ServerLevel level = (ServerLevel) e.m_9236_();
            // The damage source is built once per entry and shared by both the entity-hit and the
            // wall-hit effects below.
            DamageSource src = ModDamageTypes.source(level, ModDamageTypes.TELEKINESIS, thrower);

            // hitting other entities mid-flight
            if (t.lastSpeed > 0.5) {
                // Mid-air hits need a previous-tick speed above 0.5 and search the projectile's
                // box grown by 0.4, skipping the projectile, the thrower and ids already hit. At
                // lastSpeed 1.2 each victim takes 8.4 damage.
                for (LivingEntity other : level.m_6443_(LivingEntity.class,
                        e.m_20191_().m_82400_(0.4),
                        o -> o != e && o.m_6084_() && !o.m_20148_().equals(t.thrower)
                                && !t.hit.contains(o.m_19879_()))) {
                    t.hit.add(other.m_19879_());
                    float dmg = (float) (t.lastSpeed * 7.0);
                    // Effects are queued and run after the loop, so anything they trigger that
                    // changes THROWN happens once the iterator is done.
                    later.add(() -> {
                        other.m_6469_(src, dmg);
                        // Knockback adds 80% of the projectile's velocity plus 0.3 upward;
                        // hurtMarked makes the new velocity reach clients.
                        other.m_20256_(other.m_20184_().m_82549_(v.m_82490_(0.8)).m_82520_(0, 0.3, 0));
                        other.f_19864_ = true;
                    });
                }
            }
            // hitting a wall / the ground
            boolean collided = t.ticks > 1 && (e.f_19862_ || e.f_19863_ || e.m_20096_());
            // A slam needs previous-tick speed above 0.7 and deals nine times that speed, so 1.2
            // gives 10.8 damage.
            if (collided && t.lastSpeed > 0.7) {
                float dmg = (float) (t.lastSpeed * 9.0);
                double impactSpeed = t.lastSpeed;
                later.add(() -> {
                    if (e instanceof LivingEntity le) {
                        // Clears the hit cooldown so the slam lands even if the entity was hurt
                        // moments before.
                        le.f_19802_ = 0;
                        le.m_6469_(src, dmg);
                    }
                    level.m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(), SoundEvents.f_12319_, SoundSource.HOSTILE, 1.5f, 0.6f);
                    level.m_8767_(ParticleTypes.f_123759_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(),
                            8, 0.4, 0.4, 0.4, 0.05);
                    // extra particles for hard slams when block breaking is enabled
                    if (impactSpeed > 2.5 && PowerManager.breaksBlocks()) {
                        level.m_8767_(ParticleTypes.f_123813_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(), 2, 0.3, 0.3, 0.3, 0.0);
                    }
                });
                // An impact ends tracking, so a bounce after the slam cannot deal damage a second
                // time.
                it.remove();
                continue;
            }
            // Reached only when no slam happened; the stored speed feeds the next tick's checks.
            t.lastSpeed = speed;
        }
        later.forEach(Runnable::run);
    }

    /**
     * Drops every tracked throw without applying any damage.
     */
    public static void clearThrown() {
        THROWN.clear();
    }

    // ==== line grab / release ====

    public static void grabOrRelease(ServerPlayer p, PlayerPowers pw) {
        // The same action toggles: with anything held it releases everything instead of grabbing.
        if (pw.holdingAnything()) {
            releaseAll(p, false);
            PowerManager.sync(p);
            return;
        }
        ServerLevel level = p.m_284548_();
        double range = Config.get(Config.SERVER.telekinesisRange, 48.0);
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();

        // find the nearer of: targeted block vs targeted entity
        BlockHitResult bhr = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(range)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        // maxD is the distance to the targeted block, or the full range (48 by default) on a miss.
        double maxD = bhr.m_6662_() == HitResult.Type.MISS ? range : bhr.m_82450_().m_82554_(eye);

        Entity best = null;
        double bestD = maxD;
        Vec3 end = eye.m_82549_(look.m_82490_(maxD));
        // Searches a box swept along the look direction, and bestD starts at maxD, so only
        // entities in front of the targeted block can win. Each box is grown by 0.6 to make small
        // entities easier to hit.
        for (Entity e : level.m_6249_(p, p.m_20191_().m_82369_(look.m_82490_(maxD)).m_82400_(2.0),
                e -> canGrab(p, e))) {
            Optional<Vec3> h = e.m_20191_().m_82400_(0.6).m_82371_(eye, end);
            if (h.isPresent()) {
                double d = eye.m_82554_(h.get());
                if (d < bestD) {
                    bestD = d;
                    best = e;
                }
            }
        }

        // A free structure is taken over, kept at least 4 blocks away; one that already has a
        // holder ends the call without lifting the block behind it.
        if (best instanceof TelekinesisStructureEntity s) {
            if (s.getHolder() == null) {
                s.setHolder(p);
                pw.tkStructure = s;
                pw.tkDistance = Math.max(4.0, bestD);
                grabFx(p, s.m_20182_());
                PowerManager.sync(p);
            }
            return;
        }
        if (best != null) {
            pw.tkEntity = best;
            // The entity's own no-gravity flag is saved here because pull switches gravity off
            // while it is held.
            pw.tkEntityHadNoGravity = best.m_20068_();
            // A thrown entity caught again stops being tracked as thrown.
            THROWN.removeIf(t -> t.entity == pw.tkEntity);
            // Holds the entity at least 2.5 blocks away: a hit at 1.8 is held at 2.5.
            pw.tkDistance = Math.max(2.5, bestD);
            grabFx(p, best.m_20182_());
            PowerManager.sync(p);
            return;
        }
        if (bhr.m_6662_() == HitResult.Type.BLOCK) {
            // Reached only when no entity was hit; crouching lifts just the one block.
            TelekinesisStructureEntity s = liftStructure(p, bhr.m_82425_(), p.m_6144_());
            if (s != null) {
                pw.tkStructure = s;
                pw.tkDistance = Math.max(4.0, bhr.m_82450_().m_82554_(eye));
                grabFx(p, bhr.m_82450_());
                PowerManager.sync(p);
            }
        }
    }

    /**
     * Spectators, multipart pieces, passengers and structures that already have a holder are
     * refused. Other players count only when the config allows it (false by default), and never if
     * they are in creative or are Herobrine.
     */
    private static boolean canGrab(ServerPlayer p, Entity e) {
        if (!e.m_6084_() || e.m_5833_() || e instanceof PartEntity) return false;
        if (e instanceof TelekinesisStructureEntity s) return s.getHolder() == null;
        if (e instanceof Player other) {
            if (other.m_7500_() || PowerManager.isHerobrine(other)) return false;
            return Config.get(Config.SERVER.allowGrabPlayers, false);
        }
        return !e.m_20159_();
    }

    private static void grabFx(ServerPlayer p, Vec3 at) {
        ServerLevel level = p.m_284548_();
        Net.anim(p, AnimPacket.Anim.GRAB);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12049_, SoundSource.PLAYERS, 1.0f, 0.7f);
        level.m_8767_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_, at.f_82481_, 40, 0.6, 0.6, 0.6, 0.1);
    }

    // ==== direct grab ====

    /** @return true if this interaction started a direct grab or squeezed the held target */
    public static boolean handInteract(ServerPlayer p, Entity target) {
        PlayerPowers pw = PowerManager.get(p);
        // Using the power again on the entity already held squeezes it for 8 crush damage, with
        // its hit cooldown cleared so every squeeze lands.
        if (pw.handHeld == target) {
            if (target instanceof LivingEntity le) {
                le.f_19802_ = 0;
                le.m_6469_(ModDamageTypes.source(p.m_9236_(), ModDamageTypes.CRUSH, p), 8f);
                p.m_284548_().m_6263_(null, le.m_20185_(), le.m_20186_(), le.m_20189_(),
                        SoundEvents.f_12388_, SoundSource.PLAYERS, 1.0f, 0.5f);
            }
            Net.anim(p, AnimPacket.Anim.SQUEEZE);
            return true;
        }
        // A direct grab needs empty hands of every kind, and structures can only be grabbed along
        // the line of sight.
        if (!pw.holdingAnything() && canGrab(p, target) && !(target instanceof TelekinesisStructureEntity)) {
            pw.handHeld = target;
            pw.handHadNoGravity = target.m_20068_();
            THROWN.removeIf(t -> t.entity == target);
            Net.anim(p, AnimPacket.Anim.GRAB);
            p.m_284548_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11678_, SoundSource.PLAYERS, 1.0f, 0.6f);
            PowerManager.sync(p);
            return true;
        }
        return false;
    }

    // ==== throwing ====

    public static void throwHeld(ServerPlayer p, PlayerPowers pw) {
        // Only one thing is thrown per call, checked in order: the hand-held entity, then the
        // telekinetic entity, then the structure.
        Vec3 look = p.m_20154_();
        double power = Config.get(Config.SERVER.throwPower, 3.5);
        if (pw.handHeld != null) {
            Entity e = pw.handHeld;
            releaseEntity(e, pw.handHadNoGravity);
            pw.handHeld = null;
            // With the default power 3.5 the velocity is the look direction scaled by 2.975, plus
            // 0.2 upward.
            launch(p, e, look.m_82490_(power * 0.85).m_82520_(0, 0.2, 0));
        } else if (pw.tkEntity != null) {
            Entity e = pw.tkEntity;
            releaseEntity(e, pw.tkEntityHadNoGravity);
            pw.tkEntity = null;
            launch(p, e, look.m_82490_(power).m_82520_(0, 0.15, 0));
        } else if (pw.tkStructure != null) {
            TelekinesisStructureEntity s = pw.tkStructure;
            pw.tkStructure = null;
            // Structure speed is 0.9 of power, capped at 5: 3.5 gives 3.15, while power 7 would
            // give 6.3 and be cut to 5.
            s.launch(look.m_82490_(Math.min(power * 0.9, 5.0)).m_82520_(0, 0.25, 0), p.m_20148_());
            p.m_284548_().m_6263_(null, s.m_20185_(), s.m_20186_(), s.m_20189_(),
                    SoundEvents.f_215772_, SoundSource.PLAYERS, 2.0f, 0.6f);
        } else {
            // Nothing held: returns with no animation and no sync.
            return;
        }
        Net.anim(p, AnimPacket.Anim.THROW);
        PowerManager.sync(p);
    }

    private static void launch(ServerPlayer p, Entity e, Vec3 vel) {
        // Callers restore gravity before this, so the launched entity falls in an arc.
        e.m_20256_(vel);
        e.f_19864_ = true;
        markThrown(e, p);
        p.m_284548_().m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 1.2f, 0.5f);
    }

    private static void releaseEntity(Entity e, boolean hadNoGravity) {
        if (e == null) return;
        // Restores the gravity flag saved at grab time and clears fall distance.
        e.m_20242_(hadNoGravity);
        e.f_19789_ = 0;
    }

    // ==== holding / release ====

    public static void releaseAll(ServerPlayer p, boolean silent) {
        PlayerPowers pw = PowerManager.get(p);
        if (pw.tkEntity != null) {
            releaseEntity(pw.tkEntity, pw.tkEntityHadNoGravity);
            // A released telekinetic entity keeps 30% of its velocity, so it slows rather than
            // stopping dead.
            pw.tkEntity.m_20256_(pw.tkEntity.m_20184_().m_82490_(0.3));
            pw.tkEntity.f_19864_ = true;
            pw.tkEntity = null;
        }
        if (pw.handHeld != null) {
            releaseEntity(pw.handHeld, pw.handHadNoGravity);
            pw.handHeld = null;
        }
        if (pw.tkStructure != null) {
            TelekinesisStructureEntity s = pw.tkStructure;
            pw.tkStructure = null;
            // A dead structure is only forgotten; a live one is set back down.
            if (s.m_6084_()) s.placeDown(false);
        }
    }

    // Keeps held things in front of the player; drops anything that died,
    // changed dimension or got too far away.
    public static void tickHolder(ServerPlayer p, PlayerPowers pw) {
        // Sync is sent once at the end, and only if something was dropped.
        boolean changed = false;
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        ServerLevel level = p.m_284548_();

        if (pw.tkEntity != null) {
            Entity e = pw.tkEntity;
            // The telekinetic hold breaks on death, a dimension change or distance past range plus
            // 24 (72 blocks by default).
            if (!e.m_6084_() || e.m_9236_() != p.m_9236_()
                    || e.m_20270_(p) > Config.get(Config.SERVER.telekinesisRange, 48.0) + 24) {
                releaseEntity(e, pw.tkEntityHadNoGravity);
                pw.tkEntity = null;
                changed = true;
            } else {
                // The target is tkDistance along the look line, lowered by half the entity's
                // height so its middle sits on that line.
                Vec3 target = eye.m_82549_(look.m_82490_(pw.tkDistance)).m_82492_(0, e.m_20206_() / 2.0f, 0);
                pull(e, target, 0.45);
                // Particles only on every third game tick.
                if (level.m_46467_() % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123789_, e.m_20185_(),
                            e.m_20186_() + e.m_20206_() / 2.0f, e.m_20189_(), 4,
                            e.m_20205_() * 0.6, e.m_20206_() * 0.5, e.m_20205_() * 0.6, 0.02);
                }
            }
        }
        if (pw.handHeld != null) {
            Entity e = pw.handHeld;
            // A hand hold breaks past 16 blocks.
            if (!e.m_6084_() || e.m_9236_() != p.m_9236_() || e.m_20270_(p) > 16.0f) {
                releaseEntity(e, pw.handHadNoGravity);
                pw.handHeld = null;
                changed = true;
            } else if (GrabStyle.of(e) == GrabStyle.NECK) {
                // hold it out by the neck, turned to face the holder
                Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
                // Horizontal look direction; when the player looks almost straight up or down its
                // squared length falls under 1e-4 and +Z is used instead.
                flat = flat.m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : flat.m_82541_();
                // For a 0.6-wide entity the hand point is 1.5 blocks ahead, raised 0.35 plus 0.4
                // times the vertical look component.
                Vec3 hand = eye.m_82549_(flat.m_82490_(1.2 + e.m_20205_() * 0.5))
                        .m_82520_(0, 0.35 + look.f_82480_ * 0.4, 0);
                // neckHeight is subtracted so the entity's neck, not its feet, ends up at the hand
                // point.
                pull(e, hand.m_82492_(0, GrabStyle.neckHeight(e), 0), 0.75);
                faceHolder(e, p);
            } else {
                // body-clasp: keep the target just in front of where the player is looking
                double reach = 0.9 + e.m_20205_() * 0.6;
                // Lowered by 0.6 of the height, capped at 1.2: height 1.95 lowers 1.17, height 3
                // lowers 1.2.
                Vec3 target = eye.m_82549_(look.m_82490_(reach)).m_82492_(0, Math.min(e.m_20206_() * 0.6, 1.2), 0);
                pull(e, target, 0.7);
            }
        }
        if (pw.tkStructure != null) {
            // The structure is not moved here; it is only dropped when it dies or changes
            // dimension.
            if (!pw.tkStructure.m_6084_() || pw.tkStructure.m_9236_() != p.m_9236_()) {
                pw.tkStructure = null;
                changed = true;
            }
        }
        if (changed) PowerManager.sync(p);
    }

    /** Turn the held entity to face its holder. */
    private static void faceHolder(Entity e, ServerPlayer p) {
        Vec3 d = p.m_20182_().m_82546_(e.m_20182_());
        // atan2 of z over x, turned into degrees, minus 90 gives the game's yaw, where 0 faces +Z:
        // a holder due +X gives -90.
        float yaw = (float) (Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.2957763671875) - 90.0f;
        e.m_146922_(yaw);
        e.m_5616_(yaw);
        if (e instanceof LivingEntity le) {
            // Current and previous body yaw are both set, so clients do not swing the body between
            // old and new angles.
            le.f_20883_ = yaw;
            le.f_20884_ = yaw;
        }
    }

    private static void pull(Entity e, Vec3 target, double strength) {
        Vec3 delta = target.m_82546_(e.m_20182_());
        // too far off: snap straight to the target
        if (delta.m_82553_() > 10.0) {
            e.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
            delta = Vec3.f_82478_;
        }
        // mobs without AI are moved by position instead of by velocity
        if (e instanceof Mob m && m.m_21525_()) {
            // Mobs without AI move by position, not velocity, covering min(1, 1.2 × strength) of
            // the gap each tick: 0.45 gives 0.54, 0.75 gives 0.9.
            Vec3 step = e.m_20182_().m_82549_(delta.m_82490_(Math.min(1.0, strength * 1.2)));
            e.m_6034_(step.f_82479_, step.f_82480_, step.f_82481_);
            e.m_20256_(Vec3.f_82478_);
            e.f_19789_ = 0;
            e.m_20242_(true);
            return;
        }
        // Others get velocity equal to the gap times strength: 4 blocks off at 0.45 moves at 1.8
        // per tick. Gravity and fall distance are reset every tick while held.
        e.m_20242_(true);
        e.f_19789_ = 0;
        e.m_20256_(delta.m_82490_(strength));
        e.f_19864_ = true;
        if (e instanceof Mob mb) {
            // Clearing the target and stopping navigation keeps the mob's AI from fighting the
            // pull.
            mb.m_6710_(null);
            mb.m_21573_().m_26573_();
        }
        // Reverses a creeper's fuse so it does not go off while held.
        if (e instanceof Creeper c) c.m_32283_(-1); // calm down mid-fuse
    }

    // ==== block lifting ====

    public static boolean isTerrain(BlockState s) {
        return s.m_204336_(TERRAIN);
    }

    private static boolean canLift(ServerLevel level, ServerPlayer p, BlockPos pos, BlockState s) {
        // Air, liquids and blocks moving with a piston are refused; negative hardness marks
        // unbreakable blocks. The player must also be allowed to change the position, and it must
        // lie inside the world border.
        if (s.m_60795_() || s.m_60734_() instanceof LiquidBlock
                || s.m_60734_() instanceof MovingPistonBlock) return false;
        if (s.m_204336_(BLACKLIST)) return false;
        if (s.m_60800_(level, pos) < 0) return false;
        return level.m_7966_(p, pos) && level.m_6857_().m_61937_(pos);
    }

    /**
     * Lift the structure containing {@code start}. Single block if {@code single}; a small ball
     * of blocks around a terrain block; otherwise the connected structure.
     */
    public static TelekinesisStructureEntity liftStructure(ServerPlayer p, BlockPos start, boolean single) {
        ServerLevel level = p.m_284548_();
        BlockState startState = level.m_8055_(start);
        if (!canLift(level, p, start, startState)) return null;
        // Block limit, 6000 by default; it is checked in both the flood fill and the bounding-box
        // pass.
        int max = Config.get(Config.SERVER.maxStructureBlocks, 6000);

        // Keeps blocks in the order they were added and rejects duplicates; positions are copied
        // as immutable because the range iterators reuse one mutable position.
        LinkedHashSet<BlockPos> picked = new LinkedHashSet<>();
        boolean truncated = false;
        if (single) {
            picked.add(start.m_7949_());
        } else if (isTerrain(startState)) {
            // Ball of radius 3 by squared distance up to 10: offset (3,1,0) gives 10 and is taken,
            // (3,1,1) gives 11 and is skipped.
            int r = 3;
            for (BlockPos bp : BlockPos.m_121940_(start.m_7918_(-r, -r, -r), start.m_7918_(r, r, r))) {
                if (bp.m_123331_(start) > r * r + 1) continue;
                BlockState s = level.m_8055_(bp);
                if (canLift(level, p, bp, s)) picked.add(bp.m_7949_());
            }
        } else {
            // flood fill over all 26 neighbours, bounded by MAX_RADIUS and the block limit
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            queue.add(start.m_7949_());
            picked.add(start.m_7949_());
            while (!queue.isEmpty()) {
                // Breadth-first, so with a limit the blocks nearest the start by neighbour steps
                // are taken first.
                BlockPos cur = queue.poll();
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dy == 0 && dz == 0) continue;
                            BlockPos n = cur.m_7918_(dx, dy, dz);
                            if (picked.contains(n)) continue;
                            if (Math.abs(n.m_123341_() - start.m_123341_()) > MAX_RADIUS
                                    || Math.abs(n.m_123342_() - start.m_123342_()) > MAX_RADIUS
                                    || Math.abs(n.m_123343_() - start.m_123343_()) > MAX_RADIUS) continue;
                            // Positions in unloaded chunks are skipped rather than read.
                            if (!level.m_46749_(n)) continue;
                            BlockState s = level.m_8055_(n);
                            // the fill stops at terrain blocks
                            if (isTerrain(s)) continue;
                            if (!canLift(level, p, n, s)) continue;
                            // On reaching the limit the queue is emptied, so the outer loop ends
                            // once the current block's neighbours are done.
                            if (picked.size() >= max) {
                                truncated = true;
                                queue.clear();
                                break;
                            }
                            picked.add(n);
                            queue.add(n);
                        }
                    }
                }
            }
            // An untruncated selection also takes the liftable non-terrain blocks
            // inside its bounding box, up to the block limit.
            if (!truncated && picked.size() > 1) {
                // Bounding box of the filled blocks; this extra pass runs only when the fill was
                // not cut short and picked more than the start block.
                int x0 = Integer.MAX_VALUE, y0 = x0, z0 = x0;
                int x1 = Integer.MIN_VALUE, y1 = x1, z1 = x1;
                for (BlockPos bp : picked) {
                    x0 = Math.min(x0, bp.m_123341_()); y0 = Math.min(y0, bp.m_123342_()); z0 = Math.min(z0, bp.m_123343_());
                    x1 = Math.max(x1, bp.m_123341_()); y1 = Math.max(y1, bp.m_123342_()); z1 = Math.max(z1, bp.m_123343_());
                }
                // Picks up liftable blocks inside the box that are not joined to the structure,
                // until the limit is reached.
                for (BlockPos bp : BlockPos.m_121976_(x0, y0, z0, x1, y1, z1)) {
                    if (picked.size() >= max) break;
                    if (picked.contains(bp)) continue;
                    BlockState s = level.m_8055_(bp);
                    // skip terrain here too
                    if (isTerrain(s)) continue;
                    if (canLift(level, p, bp, s)) picked.add(bp.m_7949_());
                }
            }
        }
        if (picked.isEmpty()) return null;
        // liftFromWorld may refuse and return null, in which case the lift does nothing.
        TelekinesisStructureEntity entity = TelekinesisStructureEntity.liftFromWorld(level, picked);
        if (entity == null) return null;
        // The holder is set here; the caller stores the entity in the player's state.
        entity.setHolder(p);
        // Effect size is the cube root of the block count: 1000 blocks give 10, one block gives 1.
        Net.fx(level, FxPacket.Fx.LIFT, Vec3.m_82512_(start), Vec3.f_82478_,
                (float) Math.cbrt(picked.size()));
        level.m_5594_(null, start, SoundEvents.f_215781_, SoundSource.BLOCKS, 1.0f, 1.5f);
        level.m_5594_(null, start, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.6f, 0.5f);
        if (picked.size() > 1) {
            // Shown on the action bar, and only for multi-block lifts.
            p.m_5661_(Component.m_237113_("Lifted " + picked.size() + " blocks"
                    + (truncated ? " (limit reached)" : "")).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
        return entity;
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private Telekinesis() {
    }
}
