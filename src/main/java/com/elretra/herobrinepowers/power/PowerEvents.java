/*
 * Routes Forge server and client events into the power system: player and server ticks drive
 * PowerManager and Telekinesis, the damage handlers decide what reaches a Herobrine player and
 * what his empty-hand punches do, and the death handlers turn gore marks into effects. Damage runs
 * in stages: onAttack cancels absorbed sources outright, onHurt scales the amount, and onHurtLate,
 * running last, reads the final amount to mark lethal hits in EXPLODE or VAPORIZE. onDeath, also
 * at LOWEST priority, consumes those marks, so an entity marked but not killed stays in its weak
 * set until its next death, garbage collection or server stop. Lifecycle handlers reset flight and
 * telekinesis state and resend sync on login, respawn and dimension change.
 */
package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.command.HerobrineCommand;
import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.network.PowerSyncPacket;
import com.elretra.herobrinepowers.registry.ModDamageTypes;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Forge events wiring the power logic. */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PowerEvents {

    // explode/vaporize the next death after a lethal bleeding / disintegrating hit (weak refs)
    private static final Set<LivingEntity> EXPLODE =
            Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * onDeath checks this set before EXPLODE, so a target in both is vaporized; the WeakHashMap
     * backing lets entities no longer referenced elsewhere drop out without an explicit remove.
     */
    private static final Set<LivingEntity> VAPORIZE =
            Collections.newSetFromMap(new WeakHashMap<>());

    private PowerEvents() {
    }

    /**
     * Returns the entity as a ServerPlayer only when it is one and PowerManager reports it as
     * Herobrine, else null; every handler reads null as "not Herobrine", so client-side Player
     * objects never match here.
     */
    private static ServerPlayer herobrine(Entity e) {
        return e instanceof ServerPlayer sp && PowerManager.isHerobrine(sp) ? sp : null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!(event.player instanceof ServerPlayer p)) {
            return;
        }
        // Power upkeep runs in the START phase, while the late handler below works in END of the
        // same player tick.
        if (event.phase == TickEvent.Phase.START) {
            PowerManager.tick(p);
        }
    }

    // Reassert Herobrine's protection after other mods have ticked.
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST)
    public static void onPlayerTickLate(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) {
            return;
        }
        // Non-Herobrine players are skipped, so the compat hook only ever touches players who hold
        // the power.
        if (PowerManager.isHerobrine(p)) {
            com.elretra.herobrinepowers.compat.TspCompat.protectHerobrine(p);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Thrown-entity tracking advances once per server tick, in the END phase.
        if (event.phase == TickEvent.Phase.END) {
            Telekinesis.tickThrown(event.getServer());
        }
    }

    // ---------------------------------------------------------------------------- damage gate

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        ServerPlayer p = herobrine(event.getEntity());
        if (p == null) {
            return;
        }
        DamageSource s = event.getSource();
        // With immortal on (fallback true), only sources of type f_286979_ get past this gate, and
        // they still face the tag and type list below.
        if (Config.get(Config.SERVER.immortal, true)) {
            // while immortal, every damage type except f_286979_ is absorbed
            if (!s.m_276093_(DamageTypes.f_286979_)) {
                event.setCanceled(true);
                return;
            }
        }
        // The listed tags and types are always absorbed; anything else falls through to
        // onHurt's reduction.
        if (s.m_269533_(DamageTypeTags.f_268549_)
                || s.m_269533_(DamageTypeTags.f_268745_)
                || s.m_269533_(DamageTypeTags.f_268581_)
                || s.m_269533_(DamageTypeTags.f_268419_)
                || s.m_269533_(DamageTypeTags.f_268415_)
                || s.m_276093_(DamageTypes.f_268612_)
                || s.m_276093_(DamageTypes.f_268576_)
                || s.m_276093_(DamageTypes.f_268434_)
                || s.m_276093_(DamageTypes.f_268613_)
                || s.m_276093_(DamageTypes.f_268659_)
                || s.m_276093_(DamageTypes.f_268526_)
                || s.m_276093_(DamageTypes.f_268513_)
                || s.m_276093_(DamageTypes.f_268585_)
                || s.m_276093_(DamageTypes.f_268469_)
                || s.m_276093_(ModDamageTypes.SONIC_BOOM)
                || (s.m_276093_(ModDamageTypes.TELEKINESIS) // own telekinesis throws: no self-kill
                        && s.m_7639_() == p)) {
            // Cancelling at the attack stage stops the hit before onHurt runs, so the
            // damageReduction scaling never applies to these sources.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // Fall damage is cancelled at the fall event for every Herobrine player, whatever the
        // immortal setting.
        if (herobrine(event.getEntity()) != null) {
            event.setCanceled(true);
        }
    }

    // --------------------------------------------------------------------------------- combat

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        // Client-side copies of the event are ignored; only the server adjusts damage and motion.
        if (target.m_9236_().f_46443_) {
            return;
        }
        DamageSource src = event.getSource();

        if (herobrine(target) != null) {
            // Scales incoming damage by 1 - damageReduction: with the fallback 0.5 a 10-point hit
            // becomes 5, and a reduction of 1.0 zeroes it.
            double red = Config.get(Config.SERVER.damageReduction, 0.5D);
            event.setAmount((float) (event.getAmount() * (1.0D - red)));
        }

        ServerPlayer attacker = herobrine(src.m_7640_());
        // The attacker here comes from m_7640_, while onHurtLate and onDeath use m_7639_ for gore,
        // so the two checks can look at different entities; only type f_268464_ with an m_41619_
        // main-hand stack qualifies.
        if (attacker != null && src.m_276093_(DamageTypes.f_268464_) && attacker.m_21205_().m_41619_()) {
            // Raises the amount to at least meleeDamage (fallback 14) without lowering stronger
            // hits: a 20-point hit stays 20, a 3-point hit becomes 14.
            event.setAmount(Math.max(event.getAmount(), (float) Config.get(Config.SERVER.meleeDamage, 14.0D)));
            // punch knockback
            Vec3 look = attacker.m_20154_();
            // Adds the look vector scaled by 1.8 to the target's current motion, then 0.4 to y; a
            // resting target hit by someone looking along +x gets (1.8, 0.4, 0).
            target.m_20256_(target.m_20184_().m_82549_(look.m_82490_(1.8D)).m_82520_(0, 0.4D, 0));
            target.f_19864_ = true;
            // Registers the target in Telekinesis' thrown tracking, which onServerTick advances
            // and onServerStopped clears.
            Telekinesis.markThrown(target, attacker);
        }
    }

    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST)
    public static void onHurtLate(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        // LOWEST priority means the amount seen here already includes onHurt's reduction and punch
        // bonus; cancelled or non-positive hits leave no gore.
        if (target.m_9236_().f_46443_ || event.isCanceled() || event.getAmount() <= 0) {
            return;
        }
        if (!Config.get(Config.SERVER.goreEnabled, true)) {
            return;
        }
        DamageSource src = event.getSource();
        boolean byHerobrine = herobrine(src.m_7639_()) != null;
        // goreOnlyFromHerobrine has fallback false, so by default hits from any source can bleed.
        if (Config.get(Config.SERVER.goreOnlyFromHerobrine, false) && !byHerobrine) {
            return;
        }
        // high-powered attacks disintegrate the victim into dust
        if (src.m_276093_(ModDamageTypes.LASER) || src.m_276093_(ModDamageTypes.OMEGA)) {
            // A laser or omega hit at least equal to current health is marked for vaporizing;
            // either kind returns early, lethal or not, and never bleeds.
            if (event.getAmount() >= target.m_21223_()) {
                VAPORIZE.add(target);
            }
            return;
        }
        if (!bleeds(src)) {
            return;
        }
        Vec3 from = src.m_7270_();
        // Bleeding uses the final damage amount and the source's m_7270_ position.
        Gore.bleed(target, event.getAmount(), from);
        // overkill lethal hits, super punches and crushes explode instead of a clean death
        boolean overkill = event.getAmount() >= target.m_21223_() + target.m_21233_() * 0.5f;
        // Only lethal hits are marked; a crush or super punch that leaves the target alive just
        // bleeds.
        if (event.getAmount() >= target.m_21223_() && (overkill
                || src.m_276093_(ModDamageTypes.SUPER_PUNCH)
                || src.m_276093_(ModDamageTypes.CRUSH))) {
            EXPLODE.add(target);
        }
    }

    // damage kinds that leave no wound
    private static boolean bleeds(DamageSource s) {
        // Returns false for any listed tag or type, so those sources skip bleeding in onHurtLate
        // and the plain gore death in onDeath; f_286979_, the one type immortality lets through,
        // is among them.
        return !(s.m_269533_(DamageTypeTags.f_268745_)
                || s.m_269533_(DamageTypeTags.f_268581_)
                || s.m_269533_(DamageTypeTags.f_268419_)
                || s.m_276093_(DamageTypes.f_268441_)
                || s.m_276093_(DamageTypes.f_268515_)
                || s.m_276093_(DamageTypes.f_268493_)
                || s.m_276093_(DamageTypes.f_268752_)
                || s.m_276093_(DamageTypes.f_268724_)
                || s.m_276093_(DamageTypes.f_286979_));
    }

    /**
     * HIGHEST priority lets this cancel before onDeath at LOWEST, which returns on cancelled
     * events, so a guarded death neither resets powers nor triggers gore.
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onDeathGuard(LivingDeathEvent event) {
        ServerPlayer p = herobrine(event.getEntity());
        if (p == null || !Config.get(Config.SERVER.immortal, true)) {
            return;
        }
        // Only the f_286979_ source may kill him; any other death is cancelled and he is healed.
        if (event.getSource().m_276093_(DamageTypes.f_286979_)) {
            return;
        }
        event.setCanceled(true);
        // Health is refilled to m_21233_ so the cancelled death doesn't leave him at zero or
        // below.
        p.m_21153_(p.m_21233_());
        // below the world: lift him back up and let him fly
        if (p.m_20186_() < p.m_9236_().m_141937_()) {
            // He is placed one block above m_141937_ and his motion zeroed, so a fall below that
            // height at any depth ends at the same spot.
            p.m_6021_(p.m_20185_(), p.m_9236_().m_141937_() + 1, p.m_20189_());
            p.m_20256_(Vec3.f_82478_);
            PlayerPowers pw = PowerManager.get(p);
            pw.flying = true;
            p.m_20242_(true);
            // Sync follows the flag change so clients learn he is flying.
            PowerManager.sync(p);
        }
    }

    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        // Cancelled deaths, including those undone by onDeathGuard, return here before any state
        // is reset.
        if (e.m_9236_().f_46443_ || event.isCanceled()) {
            return;
        }
        if (e instanceof ServerPlayer p) {
            // Every dying server player, Herobrine or not, releases what Telekinesis holds and has
            // the listed charges and modes zeroed, so a respawn starts idle.
            Telekinesis.releaseAll(p, true);
            PlayerPowers pw = PowerManager.get(p);
            pw.flying = false;
            pw.laser = false;
            pw.transformTicks = 0;
            pw.omegaCharge = 0;
            pw.omegaFiring = 0;
            pw.fireCharge = 0;
            pw.stormCharge = 0;
            pw.stormAfter = 0;
            if (pw.vanished) {
                Vanish.set(p, pw, false);   // undo vanish on death
            }
            p.m_20242_(false);
        }
        // Gore settings are read only after the player reset above, so turning gore off never
        // skips that cleanup.
        if (!Config.get(Config.SERVER.goreEnabled, true)) {
            return;
        }
        boolean byHerobrine = herobrine(event.getSource().m_7639_()) != null;
        if (Config.get(Config.SERVER.goreOnlyFromHerobrine, false) && !byHerobrine) {
            return;
        }
        boolean remove;
        // remove both tests and consumes the mark, so each effect fires once; when VAPORIZE
        // matches, EXPLODE.remove is never called and any EXPLODE mark stays.
        if (VAPORIZE.remove(e)) {
            Gore.vaporize(e);
            remove = true;
        } else if (EXPLODE.remove(e)) {
            Gore.death(e, true, event.getSource().m_7270_());
            remove = true;
        } else if (bleeds(event.getSource())) {
            Gore.death(e, false, event.getSource().m_7270_());
            remove = false;
        } else {
            remove = false;
        }
        // Players keep the normal death flow even when torn apart; only other living entities are
        // hidden and hurried through their animation.
        if (remove && !(e instanceof Player)) {
            // Remove mobs instantly instead of playing the vanilla death animation —
            // the body was torn apart either way.
            e.m_6842_(true);          // hide the body
            e.f_20919_ = 19;          // the death animation ends on the next tick
        }
    }

    // ---------------------------------------------------------------------------- telekinesis

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only server-side main-hand interactions count; without the hand check the off-hand event
        // could trigger a second attempt for the same click.
        if (event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        ServerPlayer p = herobrine(event.getEntity());
        if (p == null || !p.m_21205_().m_41619_()) {
            return;
        }
        // Sneaking on the exact entity stored in handHeld releases everything instead of grabbing
        // again; sneaking on any other entity falls through to handInteract.
        if (p.m_6144_()) {
            PlayerPowers pwShift = PowerManager.get(p);
            if (pwShift.handHeld == event.getTarget()) {
                // shift+right-click releases whatever is held
                Telekinesis.releaseAll(p, false);
                PowerManager.sync(p);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
        }
        // Cancelling with SUCCESS consumes the click, so the target's normal interaction doesn't
        // also run.
        if (Telekinesis.handInteract(p, event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    // --------------------------------------------------------------------------------- mining

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player p = event.getEntity();
        if (p.m_9236_().f_46443_) {
            // The client simulates mining on these same events; match the server's speed so
            // the crack overlay keeps up with the break.
            if (com.elretra.herobrinepowers.client.ClientHooks.isLocalHerobrine(p)
                    && p.m_21205_().m_41619_()) {
                // The same 40x factor as the server branch: a base speed of 1.5 becomes 60.
                event.setNewSpeed(event.getNewSpeed() * 40.0F);
            }
            return;
        }
        if (herobrine(p) != null && p.m_21205_().m_41619_()) {
            // creative-like mining speed with an empty hand
            event.setNewSpeed(event.getNewSpeed() * 40.0F);
        }
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        Player p = event.getEntity();
        // herobrine() only matches ServerPlayer, so on the client the local player's status comes
        // from ClientHooks instead.
        boolean hb = p.m_9236_().f_46443_
                ? com.elretra.herobrinepowers.client.ClientHooks.isLocalHerobrine(p)
                : herobrine(p) != null;
        if (hb && p.m_21205_().m_41619_()) {
            // Only ever grants harvesting; other players, or a Herobrine holding an item, keep
            // whatever earlier listeners decided.
            event.setCanHarvest(true);
        }
    }

    // ---------------------------------------------------------------------------- lifecycle

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            p.m_20242_(false);   // clear no-gravity left over from flight
            if (PowerManager.isHerobrine(p)) {
                PowerManager.applyAbilities(p);
            }
            // Sync is sent to every player on login, Herobrine or not, after the abilities are
            // applied.
            PowerManager.sync(p);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            Telekinesis.releaseAll(p, true); // let go of anything held
            p.m_20242_(false);
            // Forget runs last, after held entities are released and no-gravity is cleared.
            PowerManager.forget(p);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            p.m_20242_(false);
            if (PowerManager.isHerobrine(p)) {
                PowerManager.applyAbilities(p); // reapply abilities after respawn
            }
            PowerManager.sync(p);
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            Telekinesis.releaseAll(p, true); // can't carry an entity across dimensions cleanly
            PlayerPowers pw = PowerManager.get(p);
            pw.lastPos = null; // reset movement tracking after the teleport
            if (pw.flying) {
                p.m_20242_(true); // keep flying after the change
            }
            if (PowerManager.isHerobrine(p)) {
                PowerManager.applyAbilities(p);
            }
            PowerManager.sync(p);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Only a true flag is copied, and nothing is cleared otherwise, so Herobrine status
        // carries onto the new player entity on every clone.
        if (event.getOriginal().getPersistentData().m_128471_(PowerManager.NBT_HEROBRINE)) {
            event.getEntity().getPersistentData().m_128379_(PowerManager.NBT_HEROBRINE, true);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target
                && event.getEntity() instanceof ServerPlayer viewer) {
            // A zero flags value means nothing to show, so the new viewer gets a packet only when
            // at least one flag is set.
            int f = PowerManager.flags(target);
            if (f != 0) {
                Net.toPlayer(viewer, new PowerSyncPacket(
                        target.m_19879_(), f, PowerManager.heldId(target)));
            }
        }
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        HerobrineCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // All static state is emptied so nothing carries into the next server started in the same
        // process.
        PowerManager.clearAll();
        Telekinesis.clearThrown();
        EXPLODE.clear();
        VAPORIZE.clear();
    }
}
