/*
 * Tracks whether a Herobrine player is vanished, using the vanished flag in that player's
 * PlayerPowers. Its other methods only act on state changes made through set, which either applies
 * the Invisibility effect and the invisible flag or removes both. When vanishing, set also clears
 * the target of nearby mobs that are aimed at the player. Both branches of set send an effect
 * packet, play two sounds and sync the powers. Two Forge event handlers read isVanished and then
 * cancel mob retargeting onto the player and zero out the player's visibility.
 */
package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side vanish. While active Herobrine has the vanilla Invisibility effect (invisible to the
 * whole server) and is immune to being targeted / detected by mobs.
 */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Vanish {

    private Vanish() {}

    public static boolean isVanished(Player player) {
        // Only a ServerPlayer can pass this check, so a client-side Player always reads as not
        // vanished.
        return player instanceof ServerPlayer sp && PowerManager.isHerobrine(sp) && PowerManager.get(sp).vanished;
    }

    public static void toggle(ServerPlayer player, PlayerPowers data) {
        set(player, data, !data.vanished);
    }

    /**
     * Set the vanish state, send the vanish / appear effect to nearby clients, play the sounds and
     * sync the powers.
     */
    public static void set(ServerPlayer player, PlayerPowers data, boolean on) {
        // An unchanged state returns early, so a repeated call sends no effects, plays no sounds
        // and skips the sync.
        if (data.vanished == on) return;
        // The flag is written first, so isVanished and the event handlers below already report the
        // new state while the rest of this method runs.
        data.vanished = on;
        ServerLevel level = player.m_284548_();
        // Effects start one block above the player's position, for example at (10, 65, 10) for a
        // player standing at (10, 64, 10).
        Vec3 chest = player.m_20182_().m_82520_(0, 1.0, 0);

        if (on) {
            apply(player);
            // Drop existing aggro so nothing keeps fixating on the vanished player.
            for (Mob m : level.m_6443_(Mob.class, player.m_20191_().m_82400_(96.0),
                    mob -> mob.m_5448_() == player)) {
                // The search box is the player's bounding box grown by 96.0 on each side, and the
                // filter keeps only mobs currently targeting this player.
                m.m_6710_(null);
            }
            Net.entityFx(player, FxPacket.Fx.VANISH, chest, Vec3.f_82478_, 1.0f, 96.0);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 1.5f, 0.6f);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 0.5f);
        } else {
            // This branch undoes both parts that apply sets: the effect and the invisible flag.
            player.m_21195_(MobEffects.f_19609_);
            player.m_6842_(false);
            Net.entityFx(player, FxPacket.Fx.APPEAR, chest, Vec3.f_82478_, 1.0f, 96.0);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12054_, SoundSource.PLAYERS, 1.5f, 0.6f);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11689_.get(), SoundSource.PLAYERS, 1.0f, 0.8f);
        }
        // The sync runs after either branch, once the flag and the effects match.
        PowerManager.sync(player);
    }

    public static void apply(ServerPlayer player) {
        MobEffectInstance cur = player.m_21124_(MobEffects.f_19609_);
        // A fresh instance is added only when none is present or the current one fails this check,
        // so a matching instance is not replaced.
        if (cur == null || !cur.m_267577_()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, -1, 0, false, false, false));
        }
        if (!player.m_20145_()) player.m_6842_(true);
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Cancelling the event stops any mob from switching its target to a vanished player.
        if (event.getNewTarget() instanceof Player p && isVanished(p)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
        if (event.getEntity() instanceof Player p && isVanished(p)) {
            // Setting the visibility factor to 0.0 removes the player from mob detection whatever
            // the other modifiers are.
            event.modifyVisibility(0.0);
        }
    }
}
