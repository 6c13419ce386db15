/*
 * Drives the client side of the Herobrine powers. Each client tick it reads the power keys and
 * sends ActionPacket requests, while local flight, laser and camera state live in static fields
 * here and in ClientPowerState, whose flags come from server sync. onClientTick has to record the
 * local player id before ClientPowerState can mirror the local flags. During flight, onPlayerTick
 * steers the velocity itself, and the FOV and camera-angle handlers read the resulting speed,
 * bankRoll and shake. Render handlers swap or hide player models and record which players the
 * normal pass drew; the level-stage handler then draws skipped Herobrines, gore, laser and
 * effects, and clears that record each frame.
 */
package com.elretra.herobrinepowers.client;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.fx.AtmosphereFx;
import com.elretra.herobrinepowers.client.fx.ClientFx;
import com.elretra.herobrinepowers.client.fx.GoreFx;
import com.elretra.herobrinepowers.client.fx.StormFx;
import com.elretra.herobrinepowers.client.render.FirstPersonArms;
import com.elretra.herobrinepowers.client.render.HerobrineSkin;
import com.elretra.herobrinepowers.client.render.LaserRenderer;
import com.elretra.herobrinepowers.network.ActionPacket;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.network.Net;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client tick / key input / cosmetic hooks. */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    /**
     * True only when a local player exists and its synced flags mark it as Herobrine; most hooks
     * here gate on this, so other players keep vanilla behaviour.
     */
    private static boolean me() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p != null && ClientPowerState.isHerobrine(p.m_19879_());
    }

    /**
     * Sprint speed carried across ticks by onPlayerTick; it climbs while sprinting, sinks back
     * toward cruise speed otherwise, and is reset to 0 when flight starts and on logout.
     */
    private static double boost = 0;
    /**
     * Set only when startFlightCamera switched the view itself, so restoreCamera never overrides a
     * camera the player picked.
     */
    private static boolean autoCamera = false;
    // Aircraft bank: roll the camera into turns while soaring.
    private static float bankRoll = 0f;
    /**
     * Yaw from the previous unpaused tick, used to measure how far the player turned since then.
     */
    private static float lastYaw = 0f;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire at both start and end; taking only the end phase runs the body once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;

        // Remember the local id so synced flags can be mirrored onto the local state.
        ClientPowerState.localPlayerId = p.m_19879_();

        // Cosmetic effects tick while the game isn't paused.
        if (!mc.m_91104_()) {
            ClientFx.tick();
            LaserRenderer.tick();
            // Bank (roll) from yaw change, smoothed.
            float yaw = p.m_146908_();
            // Wrapping keeps the turn within -180..180, so going from 179 to -179 degrees counts
            // as a 2 degree turn, not -358.
            float turn = Mth.m_14177_(yaw - lastYaw);
            lastYaw = yaw;
            // The target roll is 1.6 degrees per degree turned, clamped to ±22 and scaled by speed
            // up to 2 blocks per tick. For example, a 10 degree turn gives 16, and at speed 1.0
            // that becomes 8. When not flying the target is 0, so the bank levels out.
            float target = ClientPowerState.localFlying
                    ? Mth.m_14036_(turn * 1.6f, -22f, 22f) * (float) (Math.min(1.0, p.m_20184_().m_82553_() / 2.0))
                    : 0f;
            // Closes 15% of the remaining gap each tick; going from 0 toward a target of 8 gives
            // 1.2 on the first tick.
            bankRoll += (target - bankRoll) * 0.15f;
        }

        // Auto camera: third-person when flight starts (per config), back to first
        // person on landing.
        if (autoCamera && !ClientPowerState.localFlying) {
            // Runs once flight ends, whether it was stopped locally or the server cleared the flag
            // through ClientPowerState.apply.
            restoreCamera(mc);
        }

        // Herobrine doesn't burn: put out any fire right away.
        if (me() && p.m_6060_()) p.m_20095_();

        // Losing Herobrine status, or transforming, cancels local flight and laser and tells the
        // server about each one before any key is read.
        if (!me() || ClientPowerState.isTransforming(p.m_19879_())) {
            // Drain so the key doesn't queue up while transforming.
            drain();
            if (ClientPowerState.localFlying) stopFlight(p);
            if (ClientPowerState.localLaser) {
                ClientPowerState.localLaser = false;
                Net.toServer(new ActionPacket(ActionPacket.Action.LASER_OFF));
            }
            return;
        }

        // Each loop consumes every click queued since the last tick, so two quick presses toggle
        // flight twice and send one packet per press.
        while (Keybinds.FLIGHT.m_90859_()) {
            if (ClientPowerState.localFlying) {
                stopFlight(p);
            } else {
                // The flag is set before the server answers, so onPlayerTick starts steering right
                // away; a later sync can still turn it off.
                ClientPowerState.localFlying = true;
                startFlightCamera(mc);
                boost = 0;
                Net.toServer(new ActionPacket(ActionPacket.Action.FLIGHT_ON));
            }
        }
        while (Keybinds.PUNCH.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.SUPER_PUNCH));
        }
        while (Keybinds.TELEKINESIS.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.TELEKINESIS));
        }
        while (Keybinds.THROW.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.THROW));
        }
        while (Keybinds.OMEGA.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.OMEGA));
        }
        while (Keybinds.MIND_CONTROL.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.MIND_CONTROL));
        }
        while (Keybinds.FIRE_BURST.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.FIRE_BURST));
        }
        while (Keybinds.STORM.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.STORM));
        }
        while (Keybinds.VANISH.m_90859_()) {
            Net.toServer(new ActionPacket(ActionPacket.Action.VANISH));
        }

        // Laser is a toggle bound to a hold key — use pressed state, not a click.
        boolean laserDown = Keybinds.LASER.m_90857_() && mc.f_91080_ == null;
        // Only changes are sent: one LASER_ON on press, and one LASER_OFF on release or when a
        // screen opens, never a packet every tick.
        if (laserDown != ClientPowerState.localLaser) {
            ClientPowerState.localLaser = laserDown;
            Net.toServer(new ActionPacket(laserDown ? ActionPacket.Action.LASER_ON : ActionPacket.Action.LASER_OFF));
        }
    }

    /**
     * Clicks keep queueing while the keys are ignored; consuming them here stops a press made
     * during a transformation from firing once the player can act again.
     */
    private static void drain() {
        for (KeyMapping k : Keybinds.all()) {
            while (k.m_90859_()) {}
        }
    }

    private static void startFlightCamera(Minecraft mc) {
        // Switches only when the config allows it and the view is currently first person, so a
        // player already in another view keeps it.
        if (Config.get(Config.CLIENT.flightCamera, true) && mc.f_91066_.m_92176_().m_90612_()) {
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            autoCamera = true;
        }
    }

    private static void restoreCamera(Minecraft mc) {
        // Returns to first person only if the view is still the one this code chose; if the player
        // changed it mid-flight it is left alone, and autoCamera is cleared either way.
        if (autoCamera && mc.f_91066_.m_92176_() == CameraType.THIRD_PERSON_BACK) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
        autoCamera = false;
    }

    /**
     * Clears the local flag first so onPlayerTick stops steering, then undoes the per-tick flag
     * that onPlayerTick sets and tells the server.
     */
    private static void stopFlight(LocalPlayer p) {
        ClientPowerState.localFlying = false;
        p.m_20242_(false);
        Net.toServer(new ActionPacket(ActionPacket.Action.FLIGHT_OFF));
    }

    // ---- LMB while holding something -> throw (no block breaking) ----
    @SubscribeEvent
    public static void onInteractKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the attack key, while this Herobrine holds something, becomes a throw; cancelling
        // without a swing stops the same click from also attacking or breaking a block.
        Minecraft mc = Minecraft.m_91087_();
        if (event.isAttack() && mc.f_91074_ != null && me() && ClientPowerState.isHolding(mc.f_91074_.m_19879_())) {
            Net.toServer(new ActionPacket(ActionPacket.Action.THROW));
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    // ---- Flight client-side physics: camera-look + smooth accel + speed cap + FX ----
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs at tick start and only in the client world, so the velocity written here is the one
        // the player's movement step uses.
        if (event.phase != TickEvent.Phase.START || !event.player.m_9236_().f_46443_) return;
        Minecraft mc = Minecraft.m_91087_();
        if (event.player != mc.f_91074_ || !ClientPowerState.localFlying || !me()) return;

        LocalPlayer p = mc.f_91074_;
        // These are forced again every flying tick so nothing can reset them between ticks; fall
        // distance is zeroed so landing after flight does no damage.
        p.m_20242_(true);
        p.f_19789_ = 0f;
        p.m_150110_().f_35935_ = false;
        if (p.m_21255_()) p.m_36321_(); // don't let elytra hijack flight
        // Ignore movement keys while a GUI is open.
        boolean typing = mc.f_91080_ != null;
        // Each axis is +1, 0 or -1 from a pair of opposite keys, and holding both keys gives 0.
        float fwd = typing ? 0 : (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0);
        float strafe = typing ? 0 : (mc.f_91066_.f_92086_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92088_.m_90857_() ? 1 : 0);
        float vert = typing ? 0 : (mc.f_91066_.f_92089_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92090_.m_90857_() ? 1 : 0);
        boolean sprint = !typing && mc.f_91066_.f_92091_.m_90857_() && fwd > 0;

        // Example with the defaults (cruise 1.2, max 8): the first sprint tick from 0 gives
        // 1.2+0.12 = 1.32, and the next gives 1.32+0.12+0.0528 = 1.49. The boost-proportional term
        // speeds up the growth until the cap; in space the first tick gives 1.55.
        double cruise = Config.get(Config.SERVER.flightCruiseSpeed, 1.2);
        // Space rides a much higher speed ceiling than the atmosphere.
        boolean inSpace = mc.f_91073_ != null && "tsp:space".equals(mc.f_91073_.m_46472_().m_135782_().toString());
        double max = inSpace ? Config.get(Config.SERVER.spaceMaxSpeed, 60.0)
                : Config.get(Config.SERVER.flightMaxSpeed, 8.0);
        if (sprint) {
            // Space accelerates harder so it picks up real speed.
            boost = inSpace
                    ? Math.min(max, Math.max(boost, cruise) + 0.35 + boost * 0.07)
                    : Math.min(max, Math.max(boost, cruise) + 0.12 + boost * 0.04);
        } else {
            // Without sprint, boost drops 0.5 per tick but never below cruise, so the next sprint
            // starts from at least cruise speed.
            boost = Math.max(cruise, boost - 0.5);
        }

        Vec3 look = p.m_20154_();
        // Yaw in radians gives a level sideways vector; forward follows the full look vector
        // including pitch, and vertical input adds straight up or down.
        float yaw = p.m_146908_() * ((float) Math.PI / 180f);
        Vec3 left = new Vec3(Mth.m_14089_(yaw), 0, Mth.m_14031_(yaw));
        Vec3 dir = look.m_82490_(fwd).m_82549_(left.m_82490_(strafe)).m_82520_(0, vert, 0);
        // The summed direction is normalized so diagonal input is no faster; below a tiny length
        // there is no input, and the target becomes zero velocity.
        Vec3 desired = dir.m_82556_() > 1.0e-4 ? dir.m_82541_().m_82490_(sprint ? boost : cruise) : Vec3.f_82478_;

        Vec3 v = p.m_20184_();
        // Velocity moves this fraction of the way to the target each tick: 0.30 when cruising,
        // 0.18 when sprinting, 0.25 when braking. From rest toward cruise 1.2, the first tick
        // gives 0.36. The identity test works because desired is exactly the shared zero constant
        // when there is no input.
        double response = desired == Vec3.f_82478_ ? 0.25 : (sprint ? 0.18 : 0.30);
        Vec3 nv = v.m_82549_(desired.m_82546_(v).m_82490_(response));
        p.m_20256_(nv);

        double speed = nv.m_82553_();
        // Supersonic rumble
        double sonic = Config.get(Config.SERVER.supersonicThreshold, 4.5);
        // Shake starts at 80% of the supersonic threshold, which is 3.6 for a threshold of 4.5. A
        // speed of 5.6 then gives (5.6-3.6)*0.25 = 0.5, capped at 1.2, and a larger shake that is
        // already set is never lowered.
        if (speed > sonic * 0.8) {
            ClientFx.shake = Math.max(ClientFx.shake, (float) Math.min(1.2, (speed - sonic * 0.8) * 0.25));
        }
        // Contrail
        if (speed > 1.6 && mc.f_91073_ != null && !ClientFx.disabled) {
            // Particles spawn 1.5 blocks behind along the velocity and 0.9 up, jittered by up to
            // ±0.3 on each axis, and drift backward at 5% of the velocity. The count is speed
            // rounded down, at most 6, and a different particle is used past the supersonic
            // threshold.
            Vec3 back = p.m_20182_().m_82520_(0, 0.9, 0).m_82546_(nv.m_82541_().m_82490_(1.5));
            for (int i = 0; i < Math.min(6, (int) speed); i++) {
                mc.f_91073_.m_7106_(speed > sonic ? ParticleTypes.f_123796_ : ParticleTypes.f_123810_,
                        back.f_82479_ + (p.m_217043_().m_188500_() - 0.5) * 0.6,
                        back.f_82480_ + (p.m_217043_().m_188500_() - 0.5) * 0.6,
                        back.f_82481_ + (p.m_217043_().m_188500_() - 0.5) * 0.6,
                        -nv.f_82479_ * 0.05, -nv.f_82480_ * 0.05, -nv.f_82481_ * 0.05);
            }
        }
    }

    // ---- Speed-wind FOV ----
    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent event) {
        // Adds 6% FOV per unit of speed above 1, capped at 45%, or at 75% above speed 12; speed 6
        // gives ×1.30. At speed 1 or less the clamp gives 0, so the FOV is unchanged.
        if (!ClientPowerState.localFlying || !Config.get(Config.CLIENT.speedFov, true)) return;
        double speed = event.getPlayer().m_20184_().m_82553_();
        float extra = (float) Mth.m_14008_((speed - 1.0) * 0.06, 0, speed > 12 ? 0.75 : 0.45);
        event.setNewFovModifier(event.getFovModifier() * (1f + extra));
    }

    // ---- Aircraft banking + Ω recoil kick + landing jolt + shake ----
    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        // A small dead zone skips roll leftovers under 0.05 degrees from the easing.
        if (Math.abs(bankRoll) > 0.05f) event.setRoll(event.getRoll() + bankRoll);

        // Omega recoil: brief upward kick that settles.
        if (mc.f_91074_ != null) {
            // A negative age skips the effect; otherwise the kick starts at 10 degrees upward and
            // eases to 0 as age reaches 10.
            float age = ClientAnim.age(mc.f_91074_, AnimPacket.Anim.OMEGA_FIRE, (float) event.getPartialTick());
            if (age >= 0) {
                float kick = 10f * (1f - ClientAnim.smooth(age / 10f));
                event.setPitch(event.getPitch() - kick);
            }
            // Landing jolt: snap down then ease back up.
            float land = ClientAnim.age(mc.f_91074_, AnimPacket.Anim.LAND, (float) event.getPartialTick());
            if (land >= 0) {
                // The dip ramps linearly to full over 2 ticks, then eases back over the next 18;
                // at land = 1 it is 0.5, which means 4.5 degrees downward.
                float dip = land < 2f ? (land / 2f) : (1f - ClientAnim.smooth((land - 2f) / 18f));
                event.setPitch(event.getPitch() + 9f * dip);
            }
        }

        float s = ClientFx.shake;
        if (s <= 0) return;
        // Two sine waves per axis at unrelated rates give an irregular wobble scaled by the shake
        // strength; roll gets a single, weaker wave.
        float t = ClientAnim.now((float) event.getPartialTick());
        event.setPitch(event.getPitch() + (Mth.m_14031_(t * 2.7f) + Mth.m_14031_(t * 5.3f) * 0.5f) * s * 0.5f);
        event.setYaw(event.getYaw() + (Mth.m_14031_(t * 3.1f + 1) + Mth.m_14031_(t * 6.7f) * 0.5f) * s * 0.5f);
        event.setRoll(event.getRoll() + Mth.m_14031_(t * 2.3f + 2) * s * 0.35f);
    }

    // ---- Telekinesis scroll pushes / pulls what you hold ----
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Skipped while a screen is open, so scrolling in menus works as usual.
        if (mc.f_91074_ == null || mc.f_91080_ != null || !me()) return;
        // Only the telekinesis hold, not a hand hold.
        if (ClientPowerState.isTelekinesisHolding(mc.f_91074_.m_19879_())) {
            // Only the scroll direction matters: any amount sends a fixed ±1.5 step, and
            // cancelling the event keeps the scroll from reaching vanilla handling such as the
            // hotbar.
            Net.toServer(new ActionPacket(ActionPacket.Action.DISTANCE, (float) Math.signum(event.getScrollDelta()) * 1.5f));
            event.setCanceled(true);
        }
    }

    // ---- Hide vanished players ----
    // Players that went through the normal player render this frame, so the
    // manual pass below doesn't double-render them.
    private static final Set<Integer> RENDERED = new HashSet<>();
    /**
     * Makes renderSkipped return early if it is entered while its own manual pass is already
     * running.
     */
    private static boolean manualRender = false;

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Recorded before the checks below, so players hidden or taken over here still count as
        // drawn and the manual pass skips them.
        RENDERED.add(event.getEntity().m_19879_());
        if (ClientPowerState.isVanished(event.getEntity().m_19879_())
                && event.getEntity() != Minecraft.m_91087_().f_91074_) {
            event.setCanceled(true);
            return;
        }
        // Swap in the Herobrine model.
        if (HerobrineSkin.handle(event)) {
            event.setCanceled(true);
        }
    }

    /**
     * Force-render any Herobrine (or transforming player) that the normal
     * player render pass didn't draw this frame.
     */
    private static void renderSkipped(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || manualRender) return;
        Vec3 cam = event.getCamera().m_90583_();
        float pt = event.getPartialTick();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        boolean any = false;
        // Set around the loop and cleared in finally, so an exception during a draw can't leave
        // the guard on and block later frames.
        manualRender = true;
        try {
            for (AbstractClientPlayer pl : mc.f_91073_.m_6907_()) {
                int id = pl.m_19879_();
                // Skips players the normal pass already drew this frame, and those the two
                // entity-state checks exclude.
                if (RENDERED.contains(id) || pl.m_20145_() || pl.m_5833_()) continue;
                // Only players the server flagged as Herobrine-or-transforming.
                if (!(ClientPowerState.isHerobrine(id) || ClientPowerState.isTransforming(id))) continue;
                if (ClientPowerState.isVanished(id)) continue;
                // Don't draw the local player's own body in first person.
                if (pl == mc.f_91074_ && event.getCamera().m_90594_() == false) continue;

                Vec3 pos = pl.m_20318_(pt);
                // No frustum test here; keep it cheap with a distance cap.
                if (pos.m_82557_(cam) > 160d * 160d) continue;
                // Body yaw blends the previous and current rotation by the partial tick, so the
                // model doesn't jump between ticks.
                float yaw = Mth.m_14179_(pt, pl.f_19859_, pl.m_146908_());
                int light = mc.m_91290_().m_114394_(pl, pt);
                // Position is given relative to the camera, matching the pose stack of this level
                // stage.
                mc.m_91290_().m_114384_(pl,
                        pos.f_82479_ - cam.f_82479_, pos.f_82480_ - cam.f_82480_, pos.f_82481_ - cam.f_82481_,
                        yaw, pt, event.getPoseStack(), buffers, light);
                any = true;
            }
        } finally {
            manualRender = false;
        }
        // The shared buffers are flushed only when at least one player was drawn.
        if (any) buffers.m_109911_();
    }

    // Herobrine doesn't see the burning overlay.
    @SubscribeEvent
    public static void onScreenEffect(RenderBlockScreenEffectEvent event) {
        if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.FIRE && me()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        if (HerobrineSkin.handleArm(event)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (FirstPersonArms.handle(event)) event.setCanceled(true);
    }

    // Level-anchored FX per render stage. Laser is rendered before ClientFx.
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        if (stage == RenderLevelStageEvent.Stage.AFTER_SKY) {
            if (!ClientFx.disabled) StormFx.renderSky(event);
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            // Draw any Herobrine that the entity pass skipped.
            renderSkipped(event);
            // Gore meshes.
            GoreFx.render(event);
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            LaserRenderer.render(event);
            ClientFx.render(event);
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            // Entity-pass coverage is single-frame — reset for the next one.
            RENDERED.clear();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drops per-server flags, animations and effects, so entity ids from the old world can't
        // match players on the next one.
        ClientPowerState.clear();
        ClientAnim.clear();
        ClientFx.clear();
        GoreFx.clear();
        AtmosphereFx.clear();
        boost = 0;
    }
}
