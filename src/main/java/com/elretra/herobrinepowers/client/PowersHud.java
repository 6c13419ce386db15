/*
 * Draws the client's full-screen power overlays and, for a Herobrine player, a corner panel
 * listing each power with its key, meter and status. render is the single entry point: it reads
 * ClientPowerState, the pose from PowerPose and the FX singletons, stacks tinted vignette passes
 * in a fixed order, then lays a flash over the rest and calls hud last. hud builds Row records,
 * measures them to size the panel, and then draws the header, the rows, an optional flight
 * instrument and info lines. The static appear value is shared across frames and drives the
 * slide-in and fade of the panel.
 */
package com.elretra.herobrinepowers.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.anim.GrabAnimations;
import com.elretra.herobrinepowers.client.anim.PowerPose;
import com.elretra.herobrinepowers.client.fx.AtmosphereFx;
import com.elretra.herobrinepowers.client.fx.ClientFx;
import com.elretra.herobrinepowers.client.fx.MindControlFx;
import com.elretra.herobrinepowers.client.fx.StormFx;
import com.elretra.herobrinepowers.entity.TelekinesisStructureEntity;
import com.elretra.herobrinepowers.network.AnimPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Herobrine's power panel: a dark glass panel with a red accent edge in a
 * configurable screen corner, where every power sits on a row with its keybind,
 * a readiness meter, and state, plus a flight instrument. Also draws the
 * full-screen FX for the various powers: the laser vignette, the heat haze,
 * storm darkening, the transform dimming, the Omega charge-up, vanish, and
 * speed lines at high velocity.
 */
public final class PowersHud {
    /**
     * Shared texture for both vignette passes; the colour and blend mode set before each draw
     * decide whether it brightens or darkens the view.
     */
    private static final ResourceLocation VIGNETTE =
            new ResourceLocation("textures/misc/vignette.png");

    /**
     * Order matters: storm dimming first, then power vignettes, then the flash on top, and the
     * panel last so it is never tinted. The early returns mean a non-Herobrine player still gets
     * storm dimming and any running flash.
     */
    public static void render(ForgeGui gui, GuiGraphics g, float pt, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // With no local player or with ClientFx disabled nothing is drawn, not even the storm
        // dimming.
        if (p == null || ClientFx.disabled) return;

        boolean hb = ClientPowerState.isHerobrine(p.m_19879_());
        boolean transforming = ClientPowerState.isTransforming(p.m_19879_());
        // Resetting appear whenever the player is not Herobrine makes the panel slide in again
        // from hidden after each return.
        if (!hb) appear = 0f;

        // scene darkening under the storm
        float storm = StormFx.darkness();
        if (storm > 0.01f) {
            // Alpha scales with darkness, so storm = 1 gives (int)(0.28 * 255) = 71 as the top
            // byte over the near-black 0x05050A.
            g.m_280509_(0, 0, width, height, ((int) (storm * 0.28f * 255) << 24) | 0x05050A);
            darkVignette(g, width, height, 0.6f * storm);
        }

        // nothing more to draw unless Herobrine, transforming, or a flash is running
        if (!hb && !transforming && ClientFx.screenFlash <= 0f) return;

        PowerPose pose = PowerPose.of(p, pt);
        boolean firstPerson = mc.f_91066_.m_92176_().m_90612_();

        // power vignettes over the view
        if (pose.laser > 0.01f && firstPerson)
            glowVignette(g, width, height, 0.8f, 0.9f, 1f, 0.45f * pose.laser);
        if (pose.tkHold > 0.01f)
            glowVignette(g, width, height, 0.7f, 0.8f, 1f, 0.35f * pose.tkHold);
        float heat = AtmosphereFx.localHeat();
        if (heat > 0.01f) {
            glowVignette(g, width, height, 1f, 0.35f, 0.05f, 0.6f * heat);
            if (firstPerson) glowVignette(g, width, height, 1f, 0.5f, 0.15f, 0.3f * heat);
        }
        // A negative omegaCharge means no charge is running, which is why the check is >= 0 rather
        // than > 0.
        if (pose.omegaCharge >= 0) {
            float c = pose.omegaChargeT();
            glowVignette(g, width, height, 0.85f, 0.92f, 1f, 0.25f + 0.65f * c);
            // Darkening only starts past 60% charge and grows linearly, so c = 1 gives (1 - 0.6) *
            // 1.2 = 0.48.
            if (c > 0.6f) darkVignette(g, width, height, (c - 0.6f) * 1.2f);
        }
        // the beam washing the view
        if (pose.omegaFire >= 0 && pose.omegaFire < 36) {
            // The pulse swings between 0.6 and 1.0, so the glow alpha runs from 0.33 to 0.55.
            float pulse = 0.8f + 0.2f * Mth.m_14031_((p.f_19797_ + pt) * 1.3f);
            glowVignette(g, width, height, 0.7f, 0.85f, 1f, 0.55f * pulse);
        }
        // fire burst heat glow
        float fire = pose.fireHeat();
        if (fire > 0.01f) {
            glowVignette(g, width, height, 1f, 0.4f, 0.08f, Math.min(0.85f, 0.6f * fire));
            if (firstPerson)
                glowVignette(g, width, height, 1f, 0.65f, 0.2f, Math.min(0.5f, 0.35f * fire));
        }
        if (pose.control >= 0) {
            // The strength comes from PowerPose.envelope over CONTROL_TICKS with the 3 and 6
            // arguments, not from a raw tick count.
            float w = PowerPose.envelope(pose.control, ClientAnim.CONTROL_TICKS, 3f, 6f);
            glowVignette(g, width, height, 0.85f, 0.9f, 1f, 0.45f * w);
        }
        if (ClientPowerState.isVanished(p.m_19879_())) {
            // The shimmer runs from 0.7 to 1.0, and both the dark and the violet passes scale with
            // it.
            float shimmer = 0.85f + 0.15f * Mth.m_14031_((p.f_19797_ + pt) * 0.08f);
            darkVignette(g, width, height, 0.55f * shimmer);
            glowVignette(g, width, height, 0.45f, 0.4f, 0.7f, 0.18f * shimmer);
        }
        float raise = pose.stormRaise();
        if (raise > 0.01f)
            glowVignette(g, width, height, 0.6f, 0.7f, 1f, 0.35f * raise);

        // the transformation: darken the edges with a violet glow
        float tw = pose.transformWeight();
        // Both conditions are needed: a positive weight with a negative transform tick draws
        // nothing.
        if (tw > 0 && pose.transform >= 0) {
            darkVignette(g, width, height, 0.8f * tw);
            glowVignette(g, width, height, 0.5f, 0.3f, 1f, 0.4f * tw);
        }

        // speed lines once flight gets fast
        if (ClientPowerState.localFlying && firstPerson) {
            float speed = (float) p.m_20184_().m_82553_();
            // Lines start above a speed of 1.5 and reach full strength at 6.5. For example, a
            // speed of 4 gives k = (4 - 1.5) / 5 = 0.5.
            float k = Mth.m_14036_((speed - 1.5f) / 5.0f, 0f, 1f);
            if (k > 0) speedLines(g, width, height, k);
        }

        // screen flash last, on top of everything
        if (ClientFx.screenFlash > 0.01f) {
            // The flash is clamped to full opacity, but its colour channels are used as they are,
            // so each must stay in 0..1 to avoid spilling into the neighbouring byte.
            int a = (int) (Math.min(1f, ClientFx.screenFlash) * 255);
            int c = (a << 24)
                    | ((int) (ClientFx.flashR * 255) << 16)
                    | ((int) (ClientFx.flashG * 255) << 8)
                    | (int) (ClientFx.flashB * 255);
            g.m_280509_(0, 0, width, height, c);
        }

        // The panel is skipped for non-Herobrine players, when either of the two client option
        // flags is set, or when showHud is off. The overlays above are still drawn in those cases.
        if (!hb || mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_
                || !Config.get(Config.CLIENT.showHud, true)) return;

        // appear grows by 0.08 times the value returned by the client on each frame and is capped
        // at 1.
        appear = Math.min(1f, appear + mc.m_91297_() * 0.08f);
        hud(g, mc, p, pose, width, height, pt);
    }

    /**
     * A meter of -1 means the row has no meter and shows its status text. The alpha byte of
     * statusColor is ignored because the panel alpha replaces it.
     */
    private record Row(String key, String name, boolean active, float meter, String status, int statusColor) {}

    /**
     * Shortens a key name to at most five upper-case characters. For example, "Right Button"
     * becomes "RMB", and "Left Shift" becomes "LShift", then "LSHIFT", then "LSHIF".
     */
    private static String keyLabel(KeyMapping k) {
        String s = k.m_90863_().getString();
        // The mouse replacements come before "Left " and "Right " so that "Left Button" becomes
        // LMB rather than "LButton". "Button " turns a name such as "Button 4" into "M4".
        s = s.replace("Left Button", "LMB").replace("Right Button", "RMB")
                .replace("Middle Button", "MMB").replace("Button ", "M")
                .replace("Left ", "L").replace("Right ", "R");
        s = s.toUpperCase(Locale.ROOT);
        return s.length() > 5 ? s.substring(0, 5) : s;
    }

    private static String thrallLabel(int id) {
        // With no thralls the label is empty, so the Mind Control row shows nothing on its right.
        int n = MindControlFx.countFor(id);
        return n == 0 ? "" : "x" + n;
    }

    /**
     * Builds a row whose meter is the charge when charge >= 0, and otherwise the cooldown progress
     * since the last fired animation. Callers pass -2 to mean "not charging".
     */
    private static Row cooldownRow(LocalPlayer p, float pt, KeyMapping key, String name,
                                   AnimPacket.Anim fired, int cooldown, boolean active,
                                   float charge, int color) {
        float since = ClientAnim.since(p, fired, pt);
        // A negative since means the animation was not found and the power counts as ready.
        // Otherwise progress is since / cooldown, clamped to 0..1; for example, since 50 with
        // cooldown 100 gives 0.5. The max(1, …) guards against a zero cooldown.
        float ready = since < 0 ? 1f : Mth.m_14036_(since / Math.max(1, cooldown), 0f, 1f);
        boolean charging = charge >= 0;
        return new Row(keyLabel(key), name, active, charging ? charge : ready,
                charging ? "" : ready < 1f ? "" : "READY", color);
    }

    private static void hud(GuiGraphics g, Minecraft mc, LocalPlayer p, PowerPose pose,
                            int sw, int sh, float pt) {
        Font font = mc.f_91062_;
        int id = p.m_19879_();
        List<Row> rows = new ArrayList<>();

        // readiness meters for timed powers
        float sincePunch = ClientAnim.since(p, AnimPacket.Anim.PUNCH, pt);
        // The punch cooldown comes from the local PUNCH_COOLDOWN constant rather than from config.
        // For example, 7 ticks since the punch gives 7 / 14 = 0.5.
        float punchReady = sincePunch < 0 ? 1f : Mth.m_14036_(sincePunch / PUNCH_COOLDOWN, 0f, 1f);
        rows.add(new Row(keyLabel(Keybinds.FLIGHT), "Flight",
                ClientPowerState.localFlying, -1, ClientPowerState.localFlying ? "ON" : "", 0x8FE3FF));
        rows.add(new Row(keyLabel(Keybinds.PUNCH), "Super Punch",
                pose.punch >= 0, punchReady, punchReady < 1f ? "" : "READY", 0x9CFF9C));
        rows.add(new Row(keyLabel(Keybinds.LASER), "Laser Eyes",
                ClientPowerState.localLaser, -1, ClientPowerState.localLaser ? "FIRING" : "", 0xFFFFFF));
        rows.add(new Row(keyLabel(Keybinds.TELEKINESIS), "Telekinesis",
                ClientPowerState.isTelekinesisHolding(id), -1,
                ClientPowerState.isTelekinesisHolding(id) ? "HOLD" : "", 0xD8C8FF));
        // The Throw row has no meter and no status, so only its highlighted key cap shows state.
        // Its key text combines two bindings.
        rows.add(new Row(keyLabel(Keybinds.THROW) + "/" + keyLabel(mc.f_91066_.f_92096_), "Throw",
                ClientPowerState.isHolding(id), -1, "", 0));
        float sinceOmega = ClientAnim.since(p, AnimPacket.Anim.OMEGA_FIRE, pt);
        // Clamped to at least 1, so a zero config value cannot cause division by zero. For
        // example, 100 since firing with the default of 200 gives 0.5.
        int omegaCd = Math.max(1, Config.get(Config.SERVER.omegaCooldown, 200));
        float omegaReady = sinceOmega < 0 ? 1f
                : Mth.m_14036_(sinceOmega / omegaCd, 0f, 1f);
        boolean charging = pose.omegaCharge >= 0;
        rows.add(new Row(keyLabel(Keybinds.OMEGA), "Omega Beam",
                charging || pose.omegaFire >= 0,
                charging ? pose.omegaChargeT() : omegaReady,
                charging ? "" : omegaReady < 1f ? "" : "READY", 0xBFE6FF));
        rows.add(new Row(keyLabel(Keybinds.MIND_CONTROL), "Mind Control",
                pose.control >= 0, -1, thrallLabel(id), 0xEFF4FF));
        rows.add(new Row(keyLabel(Keybinds.VANISH), "Vanish",
                ClientPowerState.isVanished(id), -1, ClientPowerState.isVanished(id) ? "HIDDEN" : "", 0xB8A8FF));
        rows.add(cooldownRow(p, pt, Keybinds.FIRE_BURST, "Fire Burst", AnimPacket.Anim.FIRE_BURST,
                Config.get(Config.SERVER.fireBurstCooldown, 100),
                pose.fireCharge >= 0 || pose.fireBurst >= 0,
                pose.fireCharge >= 0 ? pose.fireChargeT() : -2f, 0xFFA040));
        rows.add(cooldownRow(p, pt, Keybinds.STORM, "Storm Caller", AnimPacket.Anim.STORM_STRIKE,
                Config.get(Config.SERVER.stormCooldown, 160),
                pose.stormCall >= 0 || pose.stormStrike >= 0,
                pose.stormCall >= 0 ? Math.min(1f, pose.stormCall / ClientAnim.STORM_CALL_TICKS) : -2f, 0xA8C0FF));

        // info lines under the grid (held entity)
        List<String[]> info = new ArrayList<>();
        String held = heldDescription(mc, p);
        // Each info entry pairs its text with a colour stored as a hex string. The alpha part of
        // that string is replaced when the entry is drawn.
        if (held != null) info.add(new String[]{held, "FFD8C8FF"});

        boolean flying = ClientPowerState.localFlying;
        // Space is detected by comparing the dimension id with "tsp:space". That choice switches
        // the top speed, the sonic marker and the readouts below.
        boolean inSpace = mc.f_91073_ != null && "tsp:space".equals(mc.f_91073_.m_46472_().m_135782_().toString());
        double speed = p.m_20184_().m_82553_();
        double sonic = Config.get(Config.SERVER.supersonicThreshold, 4.5);
        double max = inSpace ? Config.get(Config.SERVER.spaceMaxSpeed, 60.0) : Config.get(Config.SERVER.flightMaxSpeed, 8.0);

        int pad = 4, rowH = 11;
        int keyW = 0, nameW = 0;
        for (Row r : rows) {
            keyW = Math.max(keyW, font.m_92895_(r.key) + 6);
            nameW = Math.max(nameW, font.m_92895_(r.name));
        }
        // Thirty-four pixels on the right leave room for the 26-pixel meter or the status text,
        // and the panel never gets narrower than 120.
        int innerW = Math.max(keyW + 4 + nameW + 34, 120);
        for (String[] s : info) innerW = Math.max(innerW, font.m_92895_(s[0]));

        int w = innerW + pad * 2;
        // With 10 rows, no flight and no info, h = 4 + 13 + 110 + 2 + 4 = 133. Flight adds 8 + 11
        // + 11 = 30, and each info line adds 10.
        int h = pad + 13 + rows.size() * rowH + 2
                + (flying ? 30 : 0) + info.size() * 10 + pad;

        // corner
        float S = HUD_SCALE;
        // The scaled size is used only for placement; for example, w = 128 gives round(92.16) =
        // 92. Drawing later uses the unscaled sizes under the scale.
        int ws = Math.round(w * S);
        int hs = Math.round(h * S);
        Config.HudCorner corner = cornerSetting();
        int x = (corner == Config.HudCorner.TOP_LEFT || corner == Config.HudCorner.BOTTOM_LEFT) ? 4 : sw - ws - 4;
        int y = (corner == Config.HudCorner.TOP_LEFT || corner == Config.HudCorner.TOP_RIGHT) ? 4
                : sh - hs - 40;
        // slide in from the nearest edge
        x += (int) ((1f - ClientAnim.smooth(appear)) * (x < sw / 2 ? -ws - 10 : ws + 10));
        int alpha = (int) (255 * ClientAnim.smooth(appear));
        // Drawing stops before the stack push, so no matching pop is needed on this path.
        if (alpha < 8) return;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(S, S, 1f);
        // Position and scale have already been handed to the stack, so everything below is laid
        // out from a local 0,0 in unscaled units.
        x = 0;
        y = 0;

        // glass + red trim
        g.m_280024_(x, y, x + w, y + h, argb(alpha * 150 / 255, 0x12, 0x05, 0x07), argb(alpha * 130 / 255, 0x04, 0x02, 0x03));
        g.m_280509_(x, y, x + w, y + 1, argb(alpha, 0xC0, 0x1A, 0x1A));
        g.m_280509_(x, y + h - 1, x + w, y + h, argb(alpha * 120 / 255, 0x60, 0x0A, 0x0A));
        g.m_280509_(x, y, x + 1, y + h, argb(alpha * 90 / 255, 0x80, 0x10, 0x10));
        g.m_280509_(x + w - 1, y, x + w, y + h, argb(alpha * 90 / 255, 0x80, 0x10, 0x10));

        int cx = x + pad;
        int cy = y + pad;
        // header: eye glyph + title
        float glow = 0.75f + 0.25f * Mth.m_14031_((p.f_19797_ + pt) * 0.15f);
        int eye = argb((int) (alpha * glow), 0xFF, 0xFF, 0xFF);
        g.m_280509_(cx, cy + 2, cx + 3, cy + 4, eye);
        g.m_280509_(cx + 5, cy + 2, cx + 8, cy + 4, eye);
        g.m_280056_(font, "§lHEROBRINE", cx + 12, cy, argb(alpha, 0xFF, 0x30, 0x30), true);
        // The tag follows the server immortal setting and defaults to true when the setting is
        // absent.
        String tag = Config.get(Config.SERVER.immortal, true) ? "IMMORTAL" : "";
        if (!tag.isEmpty()) {
            g.m_280056_(font, tag, x + w - pad - font.m_92895_(tag), cy,
                    argb(alpha * 150 / 255, 0xB0, 0xB0, 0xB0), false);
        }
        cy += 13;

        // power grid
        for (Row r : rows) {
            // key cap
            int kx = cx, ky = cy;
            int kw = font.m_92895_(r.key) + 6;
            // An active power gets a red key cap with a lighter bottom edge; an inactive one gets
            // a grey cap.
            int badge = r.active ? argb(alpha, 0xC0, 0x1A, 0x1A) : argb(alpha * 160 / 255, 0x30, 0x30, 0x34);
            g.m_280509_(kx, ky, kx + kw, ky + 10, badge);
            g.m_280509_(kx, ky + 9, kx + kw, ky + 10, r.active
                    ? argb(alpha, 0xFF, 0x60, 0x60) : argb(alpha * 160 / 255, 0x18, 0x18, 0x1A));
            g.m_280056_(font, r.key, kx + 3, ky + 1,
                    r.active ? argb(alpha, 0xFF, 0xFF, 0xFF) : argb(alpha, 0xB8, 0xB8, 0xB8), false);

            // Names line up in one column because keyW is the widest key cap, not this row's own
            // width.
            int nx = cx + keyW + 4;
            g.m_280056_(font, r.name, nx, ky + 1,
                    r.active ? argb(alpha, 0xFF, 0xFF, 0xFF) : argb(alpha, 0xC8, 0xC8, 0xC8), true);
            // right: meter or status
            int rx = x + w - pad;
            // A full meter of 1 falls through to the status text, which is how "READY" replaces
            // the bar.
            if (r.meter >= 0 && r.meter < 1f) {
                int mw = 26;
                g.m_280509_(rx - mw, ky + 4, rx, ky + 6, argb(alpha * 150 / 255, 0x20, 0x20, 0x20));
                g.m_280509_(rx - mw, ky + 4, rx - mw + (int) (mw * r.meter), ky + 6,
                        argb(alpha, 0xFF, 0xC0, 0x40));
            } else if (!r.status.isEmpty()) {
                g.m_280056_(font, r.status, rx - font.m_92895_(r.status), ky + 1,
                        (r.statusColor & 0xFFFFFF) | (alpha << 24), false);
            }
            cy += rowH;
        }
        cy += 2;

        // flight instrument
        if (flying) {
            int bw = innerW;
            // speed bar
            g.m_280509_(cx, cy, cx + bw, cy + 5, argb(alpha * 170 / 255, 0x10, 0x10, 0x14));
            // The fill is speed over the current top speed, clamped to 0..1. For example, speed 4
            // with max 8 fills half the bar.
            int fillW = (int) (bw * Mth.m_14008_(speed / max, 0, 1));
            boolean isSonic = speed > sonic && !inSpace;
            g.m_280024_(cx, cy, cx + fillW, cy + 5,
                    argb(alpha, 0xFF, 0xFF, 0xFF),
                    isSonic ? argb(alpha, 0x5C, 0xD6, 0xFF) : argb(alpha, 0xA0, 0xA0, 0xB0));
            // sonic marker
            if (!inSpace) {
                // For example, sonic 4.5 with max 8 puts the red tick at 56% of the bar. It is
                // left out in space, where the sonic colour is not used either.
                int mark = (int) (bw * Mth.m_14008_(sonic / max, 0, 1));
                g.m_280509_(cx + mark, cy - 1, cx + mark + 1, cy + 6, argb(alpha, 0xFF, 0x40, 0x40));
            }
            cy += 8;
            // speed readout
            String sp = String.format(Locale.ROOT, "%.0f b/s", speed * 20);
            String mach = inSpace ? "WARP"
                    : String.format(Locale.ROOT, "Mach %.1f", speed / sonic);
            g.m_280056_(font, sp, cx, cy, argb(alpha, 0xEE, 0xEE, 0xEE), true);
            g.m_280056_(font, mach, x + w - pad - font.m_92895_(mach), cy,
                    isSonic || inSpace ? argb(alpha, 0x5C, 0xD6, 0xFF) : argb(alpha, 0x90, 0x90, 0x90), true);
            cy += 11;
            // altitude + distance to space
            int altColor = argb(alpha, 0xA0, 0xA0, 0xA0);
            float heat = AtmosphereFx.localHeat();
            String alt;
            if (inSpace) {
                alt = "SPACE  Y " + (int) p.m_20186_();
            } else if (heat > 0.25f) {
                alt = "BURNING UP!";
                float pulse = 0.6f + 0.4f * Mth.m_14031_((p.f_19797_ + pt) * 0.6f);
                altColor = argb(alpha, 0xFF, (int) (0x80 * pulse), 0x20);
            } else if (p.m_20186_() > SPACE_Y - 220) {
                alt = String.format(Locale.ROOT, "Y %d  space in %d",
                        (int) p.m_20186_(),
                        (int) Math.max(0, SPACE_Y - p.m_20186_()));
            } else {
                alt = "Y " + (int) p.m_20186_();
            }
            g.m_280056_(font, alt, cx, cy, altColor, true);
            cy += 11;
        }
        // info lines
        for (String[] s : info) {
            // The hex string is parsed as unsigned so that a leading FF does not overflow int. Its
            // alpha byte is then replaced by the panel alpha.
            g.m_280056_(font, s[0], cx, cy, (Integer.parseUnsignedInt(s[1], 16) & 0xFFFFFF) | (alpha << 24), true);
            cy += 10;
        }
        // Pops what was pushed before drawing, so the translation and scale do not leak into later
        // HUD drawing.
        g.m_280168_().m_85849_();
    }

    /**
     * Returns null when nothing is held, no level is loaded, or the held id resolves to no entity.
     * In those cases no info line is added.
     */
    private static String heldDescription(Minecraft mc, LocalPlayer p) {
        if (!ClientPowerState.isHolding(p.m_19879_()) || mc.f_91073_ == null) return null;
        Entity e =
                mc.f_91073_.m_6815_(ClientPowerState.heldId(p.m_19879_()));
        if (e == null) return null;
        // Checks run in order: a structure entity reports its block count, then the neck grab,
        // then a hand hold versus plain telekinesis.
        if (e instanceof TelekinesisStructureEntity s)
            return "Holding a build: " + s.getBlocks().size() + " blocks";
        String name = e.m_5446_().getString();
        if (GrabAnimations.holdsByNeck(p))
            return "Holding " + name + " by the neck";
        return (ClientPowerState.isHandHolding(p.m_19879_()) ? "Holding " : "Telekinesis: ") + name;
    }

    /**
     * Any exception while reading the corner setting falls back to the top-left corner, so a bad
     * read never stops the panel from drawing.
     */
    private static Config.HudCorner cornerSetting() {
        try {
            return Config.CLIENT.hudCorner.get();
        } catch (Exception e) {
            return Config.HudCorner.TOP_LEFT;
        }
    }

    private static int argb(int a, int r, int g, int b) {
        // Only the alpha is clamped, and callers must pass colour bytes in 0..255. For example,
        // argb(200, 0xC0, 0x1A, 0x1A) = 0xC8C01A1A.
        return (Mth.m_14045_(a, 0, 255) << 24) | (r << 16) | (g << 8) | b;
    }

    // ------------------------------------------------------------------
    // full-screen FX passes

    /** Additive edge glow drawn over the view for the various powers.
     *  Additive so it only ever brightens, whatever is behind it. */
    private static void glowVignette(GuiGraphics g, int w, int h,
                                     float r, float gr, float b, float a) {
        RenderSystem.enableBlend();
        // With this blend the result is destination plus source times alpha. The colour, depth
        // mask and blend are restored afterwards so that later GUI draws are not tinted.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        g.m_280246_(r, gr, b, a);
        g.m_280398_(VIGNETTE, 0, 0, -90, 0f, 0f, w, h, w, h);
        g.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
    }

    /** Darkening edges (storm dimming, Omega charge, vanish, transform):
     *  each channel of the screen is multiplied by the inverse vignette shape. */
    private static void darkVignette(GuiGraphics g, int w, int h, float a) {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ZERO,
                GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR);
        RenderSystem.depthMask(false);
        g.m_280246_(a, a, a, 1f);
        g.m_280398_(VIGNETTE, 0, 0, -90, 0f, 0f, w, h, w, h);
        g.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
    }

    /** Speed lines at high velocity: streaks radiate outward from the center
     *  and grow in number and strength with speed. */
    private static void speedLines(GuiGraphics g, int w, int h, float k) {
        Minecraft mc = Minecraft.m_91087_();
        // The random source is seeded from a value read from the level, or 0 when there is no
        // level, so the same streak pattern repeats on every frame while that value stays the
        // same.
        long seed = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;
        RandomSource r = RandomSource.m_216335_(seed * 31L);
        float cx = w / 2f;
        float cy = h / 2f;
        float diag = (float) Math.sqrt(cx * cx + cy * cy);
        // Twenty lines at k = 0, rising to 70 at k = 1; k = 0.5 gives 45.
        int n = (int) (20 + 50 * k);
        for (int i = 0; i < n; i++) {
            float ang = r.m_188501_() * 6.2831855f;
            // Streaks start 0.35 to 0.6 of the half-diagonal out at full speed, and 0.45 to 0.7
            // out at k = 0, so they creep inward as speed rises.
            float r0 = diag * (0.45f + r.m_188501_() * 0.25f - 0.1f * k);
            float len = diag * (0.15f + r.m_188501_() * 0.35f) * (0.5f + k);
            // Alpha is a random 40 to 119 times k. About one streak in three is two pixels thick
            // instead of one.
            int alpha = (int) ((40 + r.m_188503_(80)) * k);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0f);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252961_(ang));
            g.m_280509_((int) r0, 0, (int) (r0 + len),
                    r.m_188503_(3) == 0 ? 2 : 1, (alpha << 24) | 0xFFFFFF);
            g.m_280168_().m_85849_();
        }
    }

    // ------------------------------------------------------------------
    // state

    private static final int PUNCH_COOLDOWN = 14;
    /**
     * Used by the altitude readout for its countdown, which starts 220 below this height.
     */
    private static final double SPACE_Y = 550.0;
    /**
     * Fade and slide progress from 0 to 1, shared across frames by render and hud.
     */
    private static float appear;
    /**
     * Scales the whole panel, with placement worked out from the scaled size.
     */
    private static final float HUD_SCALE = 0.72f;

    private PowersHud() {}
}
