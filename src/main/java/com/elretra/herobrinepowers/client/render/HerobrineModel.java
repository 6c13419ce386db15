/*
 * Extends the player model so that, after the vanilla pose is computed, a stack of power
 * animations is layered on top of the part rotations. Each frame m_6973_ builds a PowerPose from
 * the player and a partial-tick value, then runs nineteen numbered sections in a fixed order, each
 * gated by its own weight or timer. Each section either pulls part angles toward a target through
 * blend or adds scaled offsets. Because sections read the angles left by earlier ones, the order
 * decides which pose dominates when several are active. The static noPose flag is shared by every
 * instance, and the final step copies base parts onto their outer layers.
 */
package com.elretra.herobrinepowers.client.render;

import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.anim.PowerPose;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;

/**
 * Keeps the inherited part layout and only overrides the per-frame pose, so every field like
 * f_102808_ refers to a part set up by PlayerModel.
 */
public class HerobrineModel extends PlayerModel<AbstractClientPlayer> {

    /**
     * A float copy of Math.PI, used so the angle arithmetic below stays in float without a cast at
     * each use.
     */
    private static final float PI = (float) Math.PI;

    /** When set, the power poses are skipped and only the vanilla animation is applied. */
    public static boolean noPose = false;

    /**
     * Passes root and the slim flag straight to PlayerModel, which builds the parts; no extra
     * parts are added here.
     */
    public HerobrineModel(ModelPart root, boolean slim) {
        super(root, slim);
    }

    /**
     * Moves the three angle fields f_104203_, f_104204_, f_104205_ toward x, y, z by passing
     * weight w, the current value and the target to Mth.m_14179_. A weight of zero or below
     * returns before any field is touched, so inactive or negative weights leave the earlier pose
     * exactly as it was.
     */
    private static void blend(ModelPart p, float w, float x, float y, float z) {
        if (w <= 0f) return;
        p.f_104203_ = Mth.m_14179_(w, p.f_104203_, x);
        p.f_104204_ = Mth.m_14179_(w, p.f_104204_, y);
        p.f_104205_ = Mth.m_14179_(w, p.f_104205_, z);
    }

    /**
     * Adds fixed offsets scaled by w, so w = 0 changes nothing and w = 0.5 applies half of each.
     * The offsets are added, not blended, so takeoff, landing and fire charge stack if they run in
     * the same frame.
     */
    private void crouchOffsets(float w) {
        f_102810_.f_104203_ += 0.5f * w;
        f_102810_.f_104201_ += 3.2f * w;
        f_102808_.f_104201_ += 4.2f * w;
        f_102811_.f_104201_ += 3.2f * w;
        f_102812_.f_104201_ += 3.2f * w;
        f_102813_.f_104202_ += 4.0f * w;
        f_102814_.f_104202_ += 4.0f * w;
        f_102813_.f_104201_ += 0.2f * w;
        f_102814_.f_104201_ += 0.2f * w;
    }

    @Override
    public void m_6973_(AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // The vanilla pose runs first so that every section below has a base to blend from or add
        // to; noPose keeps only that base.
        super.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (noPose) return;
        // The partial-tick value lets PowerPose.of place timers between game ticks for smooth
        // motion.
        float pt = Minecraft.m_91087_().m_91296_();
        PowerPose p = PowerPose.of(player, pt);
        // With no active power the method returns before the outer-layer copy at the end, leaving
        // the state super produced.
        if (!p.any()) return;

        // Converts degrees to radians; for example, 90 degrees of head yaw becomes PI / 2.
        final float yaw = netHeadYaw * (PI / 180f);
        final float pitch = headPitch * (PI / 180f);
        // The pose age drives every oscillation below, so all sways and tremors stay in phase
        // across parts.
        final float t = p.age;

        // reach is the arm angle that points along the look direction. At fly = 0 it is pitch - PI
        // / 2, so a level gaze (pitch 0) gives about -1.571. As fly rises toward 1 it moves to a
        // fixed forward value, and faceYaw fades from yaw to 0 in the same way.
        float reach = Mth.m_14179_(p.fly, pitch - PI * 0.5f, -3.0615928f);
        float faceYaw = Mth.m_14179_(p.fly, yaw, 0f);

        // ── 1. Hover float: slow hanging-body sway ──
        if (p.hover > 0f) {
            float w = p.hover;
            float s = Mth.m_14031_(t * 0.08f) * 0.08f;
            blend(f_102811_, w, -0.15f + s, 0.10f, 0.35f + Mth.m_14031_(t * 0.07f) * 0.06f);
            blend(f_102812_, w, -0.15f + Mth.m_14031_(t * 0.08f + 1.3f) * 0.08f, -0.10f, -0.35f - Mth.m_14031_(t * 0.07f + 0.5f) * 0.06f);
            blend(f_102813_, w, 0.12f + Mth.m_14031_(t * 0.09f) * 0.12f, 0.05f, 0.06f);
            blend(f_102814_, w, -0.05f + Mth.m_14031_(t * 0.09f + 2.2f) * 0.12f, -0.05f, -0.06f);
        }

        // ── 2. Flight: head tipped, right arm stretched ahead, left arm at the side,
        //      legs trailing.
        if (p.fly > 0f) {
            float w = p.fly;
            // Glide sway grows with speed and is capped at full strength once speed reaches 3; at
            // speed 1.5 its amplitude is half of 0.04.
            float glide = Mth.m_14031_(t * 1.7f) * 0.04f * Math.min(1f, p.speed / 3f);
            blend(f_102808_, w, -1.15f, faceYaw * 0.3f, 0f);
            blend(f_102811_, w, -3.0915928f + glide, 0.08f, 0.12f);
            blend(f_102812_, w, 0.22f, -0.05f, -0.12f - glide);
            blend(f_102813_, w, 0.06f + glide, 0.02f, 0.03f);
            blend(f_102814_, w, 0.06f - glide, -0.02f, -0.03f);
        }

        // ── 3. Laser beam: shoulder-beam hold ──
        if (p.laser > 0f) {
            float w = p.laser;
            f_102808_.f_104203_ += Mth.m_14031_(t * 2.7f) * 0.025f * w;
            f_102808_.f_104204_ += Mth.m_14031_(t * 3.3f + 1f) * 0.02f * w;
            // Arm blending is dropped to zero when flight, telekinesis or a two-handed hold is at
            // least half active, because those sections own the arms. Otherwise it is 0.8 of the
            // laser weight; for example, w = 1 gives aw = 0.8.
            float aw = w * (p.fly >= 0.5f || p.tkHold >= 0.5f || p.handHold >= 0.5f ? 0f : 0.8f);
            blend(f_102811_, aw, 0.25f, 0f, 0.32f);
            blend(f_102812_, aw, 0.25f, 0f, -0.32f);
        }

        // ── 4. Telekinesis channel: levitation strain ──
        if (p.tkHold > 0f) {
            float w = p.tkHold;
            float strain = Mth.m_14031_(t * 2.2f) * 0.035f + Mth.m_14031_(t * 5.1f) * 0.015f;
            // The right arm aims along reach plus a small two-frequency strain, so it follows the
            // look direction.
            blend(f_102811_, w, reach + strain, faceYaw - 0.05f, 0.05f);
            blend(f_102812_, w, -2.45f + strain, 0.55f, -0.35f);
            f_102808_.f_104203_ += 0.08f * w;
        }

        // ── 5. Two-handed hold ──
        if (p.handHold > 0f) {
            float w = p.handHold;
            float s = Mth.m_14031_(t * 1.9f) * 0.03f;
            // Both arms point along reach, split sideways by +0.32 and -0.32 in yaw, with opposite
            // sway so the hands shift against each other.
            blend(f_102811_, w, reach + 0.25f + s, faceYaw * 0.6f + 0.32f, 0f);
            blend(f_102812_, w, reach + 0.25f - s, faceYaw * 0.6f - 0.32f, 0f);
        }

        // ── 6. Neck grab ──
        if (p.neckHold > 0f) {
            float w = p.neckHold;
            float wob = Mth.m_14031_(t * 2.1f) * 0.04f;
            blend(f_102811_, w, reach - 0.55f + wob, faceYaw - 0.1f, 0.08f);
            blend(f_102812_, w, 0.15f, 0f, -0.18f);
            f_102810_.f_104204_ += 0.12f * w;
            f_102808_.f_104203_ += -0.15f * w;
        }

        // ── 7. Charged grab: launch snap ──
        if (p.grab >= 0f) {
            float c = p.grab / ClientAnim.GRAB_TICKS;
            // Triangle envelope that rises until 35% of GRAB_TICKS and then falls. c = 0.175 gives
            // 0.5, c = 0.35 gives 1, and c = 0.675 gives 1 - 0.325 / 0.65 = 0.5.
            float w = c < 0.35f ? c / 0.35f : 1f - (c - 0.35f) / 0.65f;
            blend(f_102811_, w, reach - 0.10f, faceYaw, 0f);
        }

        // ── 8. Squeeze: crush both fists together ──
        if (p.squeeze >= 0f) {
            float c = p.squeeze / ClientAnim.SQUEEZE_TICKS;
            // c runs from 0 toward 1 over SQUEEZE_TICKS, and c * PI is fed to Mth.m_14031_ to
            // shape the weight.
            float w = Mth.m_14031_(c * PI);
            f_102811_.f_104204_ += 0.45f * w;
            f_102812_.f_104204_ -= 0.45f * w;
            f_102810_.f_104203_ += 0.15f * w;
        }

        // ── 9. Punches ──
        if (p.punch >= 0f) {
            float pv = p.punchCurve();
            // The sign of punchCurve picks the phase: a negative value is the wind-up with weight
            // -pv, and zero or above is the strike.
            if (pv < 0f) {
                // wind-up: right arm pulled back, left arm reaching out
                float w = -pv;
                blend(f_102811_, w, 0.95f, 0.35f, 0.25f);
                blend(f_102812_, w * 0.6f, reach + 0.3f, faceYaw - 0.2f, 0f);
                f_102810_.f_104204_ += 0.5f * w;
            } else {
                // strike: right fist fires, torso rotates
                float w = pv;
                blend(f_102811_, w, reach, faceYaw - 0.15f, 0f);
                blend(f_102812_, w * 0.7f, 0.6f, 0f, -0.2f);
                f_102810_.f_104204_ -= 0.45f * w;
                f_102813_.f_104203_ += -0.35f * w;
                f_102814_.f_104203_ += 0.35f * w;
            }
        }

        // ── 10. Throw ──
        if (p.throwing >= 0f) {
            float c = p.throwCurve();
            // Above 0.1 of either hold weight, the left arm copies the right so the held object is
            // thrown with both hands.
            boolean twoHanded = p.tkHold > 0.1f || p.handHold > 0.1f;
            if (c < 0f) {
                // wind up: overhead
                float w = -c;
                blend(f_102811_, w, -2.9f, 0.1f, 0.15f);
                if (twoHanded) blend(f_102812_, w, -2.9f, -0.1f, -0.15f);
                f_102810_.f_104203_ += -0.15f * w;
            } else {
                // snap forward
                float w = c;
                blend(f_102811_, w, reach + 0.5f, faceYaw, 0f);
                if (twoHanded) blend(f_102812_, w, reach + 0.5f, faceYaw, 0f);
                f_102810_.f_104203_ += 0.25f * w;
            }
        }

        // ── 11. Transform pose ──
        float tw = p.transformWeight();
        if (tw > 0f) {
            float tremor = Mth.m_14031_(t * 4f) * 0.05f * tw;
            // A non-negative transform timer means gaining form; otherwise the same weight drives
            // the hunched pose.
            if (p.transform >= 0f) {
                // becoming Herobrine: arms spread, head thrown back
                blend(f_102808_, tw, -0.7f + tremor, 0f, 0f);
                blend(f_102811_, tw, -0.35f + tremor, 0f, 1.45f);
                blend(f_102812_, tw, -0.35f - tremor, 0f, -1.45f);
                blend(f_102813_, tw, 0.05f, 0f, 0.12f);
                blend(f_102814_, tw, 0.05f, 0f, -0.12f);
            } else {
                // losing form: hunched, breaking
                blend(f_102808_, tw, 0.5f, 0f, 0f);
                blend(f_102811_, tw, -0.4f, -0.5f, 0.2f);
                blend(f_102812_, tw, -0.4f, 0.5f, -0.2f);
                blend(f_102810_, tw, 0.3f, 0f, 0f);
            }
        }

        // ── 12. Takeoff dip / landing squash ──
        if (p.takeoff >= 0f) {
            float c = p.takeoff;
            // The first 4 ticks dip into a crouch with weight smooth(c / 4); c = 2 uses
            // smooth(0.5). After that, the release weight 1 - smooth((c - 4) / 8) reaches
            // smooth(1) at c = 12.
            if (c < 4f) {
                float w = ClientAnim.smooth(c / 4f);
                crouchOffsets(w);
                blend(f_102811_, w, 0.9f, 0f, 0.2f);
                blend(f_102812_, w, 0.9f, 0f, -0.2f);
            } else {
                // arms sweep back / up as launch force releases
                float w = 1f - ClientAnim.smooth((c - 4f) / 8f);
                blend(f_102811_, w, -3.0415928f, 0f, 0.15f);
                blend(f_102812_, w, 0.35f, 0f, -0.3f);
                blend(f_102813_, w, 0.15f, 0f, 0.02f);
                blend(f_102814_, w, 0.15f, 0f, -0.02f);
                f_102808_.f_104203_ += -0.35f * w;
            }
        }
        if (p.land >= 0f) {
            float c = p.land;
            // Landing weight ramps over 2 ticks (c = 1 gives 0.5), holds at 1 until tick 15, then
            // eases out over 11 ticks.
            float w = c < 2f ? c / 2f : c < 15f ? 1f : 1f - ClientAnim.smooth((c - 15f) / 11f);
            crouchOffsets(w);
            // Assigned rather than added, so the crouch lean from crouchOffsets is pulled toward
            // 0.55 instead of stacked.
            f_102810_.f_104203_ = Mth.m_14179_(w, f_102810_.f_104203_, 0.55f);
            blend(f_102813_, w, -1.4f, 0.12f, 0.1f);
            blend(f_102814_, w, 0.8f, -0.1f, -0.05f);
            blend(f_102811_, w, -0.25f, 0.15f, 0.2f);
            blend(f_102812_, w, -0.15f, -0.25f, -1.15f);
            blend(f_102808_, w, -0.3f, faceYaw * 0.3f, 0f);
        }

        // ── 13. Omega charge windup ──
        if (p.omegaCharge >= 0f) {
            float oc = p.omegaChargeT();
            // rise reaches 1 after 6 ticks of charge and stays there, while oc raises both the
            // vibration frequency and the amplitude.
            float rise = ClientAnim.smooth(Math.min(1f, p.omegaCharge / 6f));
            float vib = Mth.m_14031_(t * (6f + oc * 10f)) * 0.05f * oc;
            // forearms raised, fists gathering at the chest-side
            blend(f_102811_, rise, 0.35f + vib, 0f, 0.55f + oc * 0.25f);
            blend(f_102812_, rise, 0.35f - vib, 0f, -0.55f - oc * 0.25f);
            blend(f_102813_, rise, 0f, 0f, 0.22f);
            blend(f_102814_, rise, 0f, 0f, -0.22f);
            f_102808_.f_104203_ = Mth.m_14179_(rise, f_102808_.f_104203_, -0.35f * oc + vib);
            f_102810_.f_104203_ += -0.12f * oc * rise;
        }

        // ── 14. Omega fire: recoil ──
        if (p.omegaFire >= 0f) {
            // Ramps in over 2 ticks, holds, then eases out during the last 6 ticks of
            // OMEGA_FIRE_TICKS.
            float w = p.omegaFire < 2f ? p.omegaFire / 2f
                    : p.omegaFire < ClientAnim.OMEGA_FIRE_TICKS - 6f ? 1f
                    : 1f - ClientAnim.smooth((p.omegaFire - (ClientAnim.OMEGA_FIRE_TICKS - 6f)) / 6f);
            // beam recoil: head and torso quake
            float pulse = Mth.m_14031_(t * 9f) * 0.035f * w;
            f_102808_.f_104203_ += pulse;
            f_102810_.f_104204_ += pulse;
            blend(f_102808_, w, pitch * 0.5f, faceYaw, 0f);
            blend(f_102811_, w, 0.9f, 0f, 0.9f);
            blend(f_102812_, w, 0.9f, 0f, -0.9f);
            f_102810_.f_104203_ += -0.3f * w;
            f_102813_.f_104203_ += 0.25f * w;
            f_102814_.f_104203_ += -0.15f * w;
        }

        // ── 15. Eye control: domination glare ──
        if (p.control >= 0f) {
            // PowerPose.envelope receives the timer, the total length and two shaping values (3
            // and 6 here); the other envelope users pass different pairs.
            float w = PowerPose.envelope(p.control, ClientAnim.CONTROL_TICKS, 3f, 6f);
            float strain = Mth.m_14031_(t * 3.1f) * 0.04f + Mth.m_14031_(t * 7.3f) * 0.02f;
            blend(f_102811_, w, reach + strain, faceYaw, 0.05f);
            blend(f_102812_, w, -2.5f + strain, 0.6f, -0.35f);
            f_102808_.f_104203_ += 0.12f * w;
            f_102810_.f_104203_ += 0.08f * w;
        }

        // ── 16. One Shift: charging shoulder-shoot ──
        if (p.fireCharge >= 0f) {
            float fc = p.fireChargeT();
            float rise = ClientAnim.smooth(Math.min(1f, p.fireCharge / 4f));
            float vib = Mth.m_14031_(t * (5f + fc * 12f)) * 0.05f * fc;
            // A partial crouch: only 55% of the full offsets, scaled further by rise.
            crouchOffsets(0.55f * rise);
            // arms cocking up by the ears
            blend(f_102811_, rise, -1.15f + vib, -0.75f, 0.1f);
            blend(f_102812_, rise, -1.15f - vib, 0.75f, -0.1f);
            // Passing the leg's current f_104203_ as the x target leaves only the y and z targets
            // differing from the current state.
            blend(f_102813_, rise, f_102813_.f_104203_, 0f, 0.18f);
            blend(f_102814_, rise, f_102814_.f_104203_, 0f, -0.18f);
            f_102808_.f_104203_ = Mth.m_14179_(rise, f_102808_.f_104203_, 0.55f + vib);
        }

        // ── 17. One Shift fire: hand-pop recoil ──
        if (p.fireBurst >= 0f) {
            float w = PowerPose.envelope(p.fireBurst, ClientAnim.FIRE_BURST_TICKS, 1.2f, 14f);
            blend(f_102811_, w, -0.45f, 0f, 2.2f);
            blend(f_102812_, w, -0.45f, 0f, -2.2f);
            blend(f_102813_, w, 0f, 0f, 0.32f);
            blend(f_102814_, w, 0f, 0f, -0.32f);
            blend(f_102808_, w, -0.65f, 0f, 0f);
            f_102810_.f_104203_ += -0.18f * w;
        }

        // ── 18. Thunder Hand: cloud summon ──
        float sr = p.stormRaise();
        if (sr > 0f) {
            // rise is the fraction of STORM_CALL_TICKS elapsed, capped at 1, and it scales the
            // tremor independently of the stormRaise weight sr.
            float rise = Math.min(1f, p.stormCall / ClientAnim.STORM_CALL_TICKS);
            float vib = Mth.m_14031_(t * (6f + rise * 10f)) * 0.04f * rise;
            blend(f_102811_, sr, -3.0615928f + vib, 0f, 0.12f);
            blend(f_102812_, sr, -0.25f - vib, 0f, -0.55f);
            blend(f_102808_, sr, -0.7f + vib * 0.5f, faceYaw * 0.3f, 0f);
            f_102810_.f_104203_ += -0.1f * sr;
            blend(f_102813_, sr, f_102813_.f_104203_, 0f, 0.14f);
            blend(f_102814_, sr, f_102814_.f_104203_, 0f, -0.14f);
        }

        // ── 19. Thunder Hand strike: downward bolt throw + recovery pop ──
        if (p.stormStrike >= 0f) {
            float c = p.stormStrike;
            float w = PowerPose.envelope(c, ClientAnim.STORM_STRIKE_TICKS, 1.5f, 12f);
            // brief overshoot of the throwing arm during the first ticks
            float rise = c < 4f ? Mth.m_14031_((c / 4f) * PI) * 0.25f : 0f;
            blend(f_102811_, w, reach + 0.15f + rise, faceYaw, 0f);
            blend(f_102812_, w, 0.45f, 0f, -0.3f);
            blend(f_102808_, w, pitch, faceYaw, 0f);
            f_102810_.f_104203_ += 0.2f * w;
            f_102813_.f_104203_ += -0.3f * w;
            f_102814_.f_104203_ += 0.3f * w;
        }

        // Sync outer layers to updated base parts
        f_102809_.m_104315_(f_102808_);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
        f_103378_.m_104315_(f_102810_);
    }
}
