package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.elretra.herobrinepowers.client.ClientPowerState;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.anim.PowerPose;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.RenderHandEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The first-person arms while Herobrine (or transforming), drawn procedurally with Herobrine's arm
 * skin (HerobrineSkin.renderArm). Each active effect contributes a weighted hand target; the summed
 * offset is then turned into a rotation of the arm about the shoulder (shortest-arc), with a small
 * slide along the arm when the target is out of reach.
 */
public final class FirstPersonArms {

    /** Manual override for testing: dx, dy, dz offset of the right hand and its roll (null = normal driven pose). */
    public static float[] debugOverride = null;
    /** Manual test: draw only the right arm from debugOverride, bypassing the weight blend. */
    public static boolean debugForce = false;

    private FirstPersonArms() {}

    /** Shoulder and resting hand positions in the first-person arm space (right side). */
    private static final Vector3f SHOULDER = new Vector3f(0.485f, -0.831f, -0.525f);
    private static final Vector3f REST_HAND = new Vector3f(0.735f, -0.479f, -1.138f);
    private static final float ARM_LEN = 0.75f;     // arm length (shoulder to hand)
    private static final float MAX_SLIDE = 0.30f;

    /**
     * One per side. Every active effect adds into the same Arm, and weights are never normalised.
     * Two overlapping effects at full weight therefore stack their offsets.
     */
    private static final class Arm {
        float dx, dy, dz, roll, show;    // target offset from rest + roll about the arm + left-arm visibility

        /**
         * Offsets are relative to REST_HAND, not absolute. The roll and show fields are left
         * untouched.
         */
        void add(float w, float x, float y, float z) { dx += x * w; dy += y * w; dz += z * w; }

        /** Blend the hand toward an absolute target point. */
        void toward(float w, float hx, float hy, float hz) {
            // For example, toward(0.5, 0.16, -0.16, -1.55) adds 0.5 * (-0.575, 0.319, -0.412),
            // which is (-0.2875, 0.1595, -0.206).
            add(w, hx - REST_HAND.x, hy - REST_HAND.y, hz - REST_HAND.z);
        }
    }

    public static boolean handle(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // Returning false means this method drew nothing for this hand.
        if (p == null || !(ClientPowerState.isHerobrine(p.m_19879_()) || ClientPowerState.isTransforming(p.m_19879_()))) return false;
        // Holding an item uses the vanilla hand rendering, except while transforming.
        if (!p.m_21205_().m_41619_() && !ClientPowerState.isTransforming(p.m_19879_())) return false;

        if (debugForce) {
            // Only the main hand is drawn, straight from the override values.
            if (debugOverride == null || event.getHand() != InteractionHand.MAIN_HAND) return false;
            Arm dbg = new Arm();
            dbg.add(1f, debugOverride[0], debugOverride[1], debugOverride[2]);
            dbg.roll = debugOverride[3];
            drawArm(p, HumanoidArm.RIGHT, dbg, event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
            return true;
        }

        float pt = event.getPartialTick();
        PowerPose pose = PowerPose.of(p, pt);
        if (!pose.any()) return false;
        // The off-hand event never draws, because the left arm is drawn with the main hand below.
        // It reports true only when the off-hand slot is empty.
        if (event.getHand() == InteractionHand.OFF_HAND) return p.m_21206_().m_41619_();

        Arm right = new Arm();
        Arm left = new Arm();
        // The left arm starts hidden. An effect must raise left.show above 0.3 (see the end of
        // this method) for it to be drawn.
        right.show = 1f;
        float age = pose.age;

        // Punch: negative curve pulls the fist back, positive drives it forward.
        float pc = pose.punchCurve();
        if (pc < 0) {
            right.toward(-pc, 0.78f, -0.66f, -0.82f);    // cocked back
        } else if (pc > 0) {
            right.toward(pc, 0.16f, -0.16f, -1.55f);     // punch forward
        }
        if (pose.tkHold > 0) {           // hand raised with a telekinetic jitter
            float jitter = Mth.m_14031_(age * 2.3f) * 0.012f + Mth.m_14031_(age * 5.3f) * 0.006f;
            right.toward(pose.tkHold, 0.34f + jitter, -0.08f + jitter, -1.35f);
            right.roll += -20f * pose.tkHold;
        }

        if (pose.handHold > 0) {             // both hands held out front
            float jitter = Mth.m_14031_(age * 1.9f) * 0.01f;
            right.toward(pose.handHold, 0.36f, -0.30f + jitter, -1.25f);
            left.toward(pose.handHold, 0.36f, -0.30f - jitter, -1.25f);
            left.show = Math.max(left.show, pose.handHold);
        }
        if (pose.neckHold > 0) {             // one hand raised as if gripping a throat
            float jitter = Mth.m_14031_(age * 2.1f) * 0.012f;
            right.toward(pose.neckHold, 0.28f + jitter, 0.04f + jitter, -1.45f);
            right.roll += 25f * pose.neckHold;
        }
        if (pose.squeeze >= 0) {             // squeeze: both hands pull inward and back out
            // The sine rises 0 to 1 by 4 ticks and falls back to 0 at 8. Values past 8 would turn
            // negative and push the hands outward.
            float w = Mth.m_14031_(pose.squeeze / ClientAnim.SQUEEZE_TICKS * (float) Math.PI);
            right.add(w, -0.12f, 0, 0);
            left.add(w, -0.12f, 0, 0);
        }
        if (pose.grab >= 0) {                // grab: reach out, then return
            float t = pose.grab / ClientAnim.GRAB_TICKS;
            // The weight peaks at t = 0.35 (2.8 ticks) and reaches 0 at 8 ticks.
            float w = t < 0.35f ? t / 0.35f : 1 - (t - 0.35f) / 0.65f;
            right.toward(w, 0.30f, -0.25f, -1.45f);
        }
        float tc = pose.throwCurve();        // telekinetic throw: cock back -> thrust out
        if (tc < 0) {
            right.toward(-tc, 0.72f, -0.12f, -0.80f);
            // The left hand joins the throw only while both hands are held out.
            if (pose.handHold > 0.1f) left.toward(-tc, 0.72f, -0.12f, -0.80f);
        } else if (tc > 0) {
            right.toward(tc, 0.22f, -0.32f, -1.45f);
            if (pose.handHold > 0.1f) left.toward(tc, 0.22f, -0.32f, -1.45f);    // two-handed thrust
        }
        if (pose.fly > 0) {                  // flight: hand forward, buffeted by speed
            // Buffeting grows with speed up to 3, then stays at full strength.
            float s = Mth.m_14031_(age * 2.9f) * 0.015f * Math.min(1f, pose.speed / 3f);
            right.toward(pose.fly, 0.30f + s, -0.24f + s, -1.45f);
        }
        if (pose.hover > 0) {                // hover: slow breathing motion
            float b = Mth.m_14031_(age * 0.08f) * 0.025f;
            right.add(pose.hover, 0.04f, -0.12f + b, 0.05f);
            left.add(pose.hover, 0.04f, -0.12f - b, 0.05f);
            left.show = Math.max(left.show, pose.hover * 0.9f);
        }
        if (pose.laser > 0) {                // laser: hands held still with a small tremor
            float n = Mth.m_14031_(age * 3.7f) * 0.01f;
            right.add(pose.laser, 0.02f + n, -0.16f + n, 0.08f);
            left.add(pose.laser, 0.02f - n, -0.16f + n, 0.08f);
            left.show = Math.max(left.show, pose.laser);
        }
        if (pose.takeoff >= 0) {             // take-off: both hands sweep in over 4 ticks, then the right hand eases back
            float t = pose.takeoff;
            if (t < 4f) {
                float k = ClientAnim.smooth(t / 4f);
                right.toward(k, 0.75f, -0.75f, -0.95f);
                left.toward(k, 0.75f, -0.75f, -0.95f);
                left.show = Math.max(left.show, k);
            } else {
                // After tick 4 only the right arm is driven. It eases out over 8 ticks to weight 0
                // at tick 12.
                right.toward(1f - ClientAnim.smooth((t - 4f) / 8f), 0.45f, 0.20f, -1.10f);
            }
        }
        if (pose.land >= 0) {                // landing: reach in, hold, then ease back
            float t = pose.land;
            // Ramps up over 2 ticks, holds to tick 12, then eases to 0 at tick 26.
            float k = t < 2f ? t / 2f : (t < 12f ? 1f : 1f - ClientAnim.smooth((t - 12f) / 14f));
            right.toward(k, 0.42f, -0.85f, -1.05f);
            left.toward(k, 0.90f, -0.60f, -0.95f);
            left.show = Math.max(left.show, k);
        }
        if (pose.omegaCharge >= 0) {         // charge: both hands held out, tremor grows with the charge
            float c = pose.omegaChargeT();
            float trem = Mth.m_14031_(age * (6f + c * 12f)) * 0.02f * c;
            // This pose uses full weight whatever the charge is, and it forces the left arm
            // visible.
            right.toward(1f, 0.85f + trem, -0.72f + trem, -0.95f);
            left.toward(1f, 0.85f - trem, -0.72f + trem, -0.95f);
            left.show = 1f;
        }
        if (pose.omegaFire >= 0) {           // blast: both hands thrust out with a shake, easing off at the end
            // Ramps up over 2 ticks, holds until tick 34, then eases to 0 at tick 40.
            float k = pose.omegaFire < 2f ? pose.omegaFire / 2f
                    : (pose.omegaFire < ClientAnim.OMEGA_FIRE_TICKS - 6f ? 1f
                    : 1f - ClientAnim.smooth((pose.omegaFire - (ClientAnim.OMEGA_FIRE_TICKS - 6f)) / 6f));
            float buzz = Mth.m_14031_(age * 9f) * 0.012f * k;
            right.add(k, buzz, buzz, 0);
            left.add(k, -buzz, buzz, 0);
            right.toward(k, 1.00f, -0.85f, -0.75f);
            left.toward(k, 1.00f, -0.85f, -0.75f);
            left.show = Math.max(left.show, k);
        }
        if (pose.control >= 0) {             // control: hand raised with a trill
            float k = PowerPose.envelope(pose.control, ClientAnim.CONTROL_TICKS, 3, 6);
            float jitter = Mth.m_14031_(age * 3.1f) * 0.014f + Mth.m_14031_(age * 7.3f) * 0.008f;
            right.toward(k, 0.26f + jitter, -0.14f + jitter, -1.45f);
            right.roll += -35f * k;
        }
        if (pose.fireCharge >= 0) {          // fire charge: both hands held low, tremor grows with the charge
            float c = pose.fireChargeT();
            float k = ClientAnim.smooth(Math.min(1f, pose.fireCharge / 4f));
            float trem = Mth.m_14031_(age * (6f + c * 12f)) * 0.02f * c;
            right.toward(k, 0.42f + trem, -0.70f + trem, -0.95f);
            left.toward(k, 0.42f - trem, -0.70f + trem, -0.95f);
            left.show = Math.max(left.show, k);
        }
        if (pose.fireBurst >= 0) {           // fire burst: both hands thrust out, rolled
            float k = PowerPose.envelope(pose.fireBurst, ClientAnim.FIRE_BURST_TICKS, 1.2f, 14f);
            right.toward(k, 1.15f, -0.25f, -0.85f);
            left.toward(k, 1.15f, -0.25f, -0.85f);
            right.roll += 30f * k;
            left.roll += 30f * k;
            left.show = Math.max(left.show, k);
        }
        float raise = pose.stormRaise();     // storm: hand raised, swaying more as the call builds
        if (raise > 0) {
            // Sway strength saturates once stormCall reaches 30.
            float tr = Math.min(1f, pose.stormCall / ClientAnim.STORM_CALL_TICKS);
            float sway = Mth.m_14031_(age * (6f + tr * 10f)) * 0.015f * tr;
            right.toward(raise, 0.50f + sway, 0.35f + sway, -0.95f);
        }
        if (pose.stormStrike >= 0) {         // strike: arm drives forward
            float k = PowerPose.envelope(pose.stormStrike, ClientAnim.STORM_STRIKE_TICKS, 1.5f, 12f);
            right.toward(k, 0.20f, -0.22f, -1.55f);
        }
        float tw = pose.transformWeight();   // transformation: both arms out, trembling
        if (tw > 0) {
            float tt = Mth.m_14031_(age * 4.1f) * 0.020f * tw;
            right.toward(tw, 0.95f + tt, -0.32f, -0.95f);
            left.toward(tw, 0.95f - tt, -0.32f, -0.95f);
            left.show = Math.max(left.show, tw);
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        drawArm(p, HumanoidArm.RIGHT, right, poseStack, buffers, light);
        // Low visibility weights are not drawn, so the left arm pops in instead of fading.
        if (left.show > 0.3f) drawArm(p, HumanoidArm.LEFT, left, poseStack, buffers, light);
        return true;
    }

    private static void drawArm(AbstractClientPlayer p, HumanoidArm arm, Arm offset,
                                PoseStack poseStack, MultiBufferSource buffers, int light) {
        boolean rightSide = arm == HumanoidArm.RIGHT;
        float side = rightSide ? 1f : -1f;   // mirror the geometry for the left arm

        Vector3f shoulder = new Vector3f(SHOULDER.x * side, SHOULDER.y, SHOULDER.z);
        Vector3f rest = new Vector3f(REST_HAND.x * side, REST_HAND.y, REST_HAND.z);
        // Mirroring is applied after the offset is added, so the same dx moves the left hand the
        // mirrored way.
        Vector3f target = new Vector3f((REST_HAND.x + offset.dx) * side, REST_HAND.y + offset.dy,
            REST_HAND.z + offset.dz);

        // Rotate the arm direction from the rest hand to the target.
        Vector3f from = new Vector3f(rest).sub(shoulder).normalize();
        Vector3f toTarget = new Vector3f(target).sub(shoulder);
        float dist = toTarget.length();
        // A target at the shoulder has no direction. Keeping the rest direction avoids dividing by
        // zero.
        Vector3f to = dist < 1.0e-4f ? new Vector3f(from) : toTarget.div(dist);
        // Within reach the slide is 0. For example, dist 0.9 gives 0.15, and dist 1.05 or more is
        // capped at 0.30.
        float slide = Mth.m_14036_(dist - ARM_LEN, 0f, MAX_SLIDE);   // only targets beyond reach slide the arm

        Quaternionf q = new Quaternionf().rotationTo(from, to);
        // Roll turns about the new arm direction. Its sign is mirrored so both arms roll
        // symmetrically.
        if (offset.roll != 0f) q.premul(new Quaternionf().fromAxisAngleDeg(to, offset.roll * side));

        poseStack.m_85836_();
        // Applied outermost, so the slide follows the view-space arm direction and is not affected
        // by the rotation below.
        poseStack.m_252880_(to.x * slide, to.y * slide, to.z * slide);   // slide along the arm toward far targets
        // Translate, rotate, translate back: the arm pivots about the shoulder instead of the
        // origin.
        poseStack.m_252880_(shoulder.x, shoulder.y, shoulder.z);
        poseStack.m_252781_(q);
        poseStack.m_252880_(-shoulder.x, -shoulder.y, -shoulder.z);
        poseStack.m_252880_(side * 0.64f, -0.60f, -0.72f);
        // Fixed transform placing the arm model in its first-person rest position.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 45f));
        poseStack.m_252880_(side * -1f, 3.6f, 3.5f);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(side * 120f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(200f));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * -135f));
        poseStack.m_252880_(side * 5.6f, 0f, 0f);

        HerobrineSkin.renderArm(p, arm, poseStack, buffers, light);
        // Must pair with the push above, or later rendering inherits this transform.
        poseStack.m_85849_();
    }
}
