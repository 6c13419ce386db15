/*
 * Builds a fresh snapshot of one player's animation drive values each time `of` is called. It
 * reads movement from the previous-tick position, power flags from ClientPowerState and
 * GrabAnimations.holdsByNeck, and one-shot ages from ClientAnim.age. The persistent targets are
 * eased through a per-player Smooth record, which is the only state shared between calls, so the
 * blends carry from one frame to the next. The curve, weight and envelope methods then turn the
 * raw ages into signed or 0..1 values, and activity takes the largest of them.
 */
package com.elretra.herobrinepowers.client.anim;

import com.elretra.herobrinepowers.client.ClientPowerState;
import com.elretra.herobrinepowers.network.AnimPacket;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * Everything the rig can be doing, resolved once per entity into independent blends.
 * Persistent states (flying, laser, holding) are eased exponentially toward their
 * target so they fade in and out instead of snapping. Punch and throw have signed
 * curves: negative is a windup, positive is the strike, zero is rest.
 */
public final class PowerPose {
  /** 0..1 persistent blends. */
  public float fly, hover, laser, tkHold, handHold, neckHold, speed;
  /** Frames since each one-shot animation began, or -1 when idle. */
  public float punch = -1, throwing = -1, grab = -1, squeeze = -1;
  public float transform = -1, revert = -1;
  /** Fractional ticks for idle animation. */
  public float age;

  /**
   * Eased blends carried between frames for one player; last is the timeline frame of the previous
   * call, or -1 before the first call.
   */
  private static final class Smooth {
    float fly, hover, laser, tk, hand, neck;
    float last = -1;
  }
  /**
   * Weak keys let the smoothing state go once a Player object is no longer referenced elsewhere.
   */
  private static final Map<Player, Smooth> SMOOTH = new WeakHashMap<>();

  public static PowerPose of(Player p, float pt) {
    PowerPose pose = new PowerPose();
    int id = p.m_19879_();
    pose.age = p.f_19797_ + pt;

    double dx = p.m_20185_() - p.f_19790_;
    double dy = p.m_20186_() - p.f_19791_;
    double dz = p.m_20189_() - p.f_19792_;
    // Distance in blocks moved since the last tick, measured from the previous-tick position, so
    // partialTick does not affect it.
    pose.speed = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

    boolean flying = ClientPowerState.isFlying(id) && !p.m_20096_();
    // The flight blend ramps with speed from 0 at 0.35 blocks per tick to 1 at 1.25; for example,
    // a speed of 0.8 gives fly 0.5 and hover 0.5.
    float tFly = flying ? Mth.m_14036_((pose.speed - 0.35F) / 0.9F, 0, 1) : 0;
    float tHover = flying ? (1 - tFly) : 0;
    float tLaser = ClientPowerState.isLaser(id) ? 1 : 0;
    float tTk = ClientPowerState.isTelekinesisHolding(id) ? 1 : 0;
    float tNeck = GrabAnimations.holdsByNeck(p) ? 1 : 0;
    // The hand and neck holds exclude each other: a neck hold clears the hand target.
    float tHand = ClientPowerState.isHandHolding(id) && tNeck == 0 ? 1 : 0;

    Smooth s = SMOOTH.computeIfAbsent(p, k -> new Smooth());
    float now = ClientAnim.now(pt);
    // The step is clamped to 0..2 frames so that a pause or a timeline jump cannot snap the
    // blends; the first call uses 1.
    float dt = s.last < 0 ? 1 : Mth.m_14036_(now - s.last, 0, 2);
    s.last = now;
    // This is a frame-rate independent exponential ease that closes 28% of the gap per tick; with
    // dt 0.5, k = 1 - 0.72^0.5 ≈ 0.15.
    float k = 1 - (float) Math.pow(0.72, dt);
    s.fly += (tFly - s.fly) * k;
    s.hover += (tHover - s.hover) * k;
    s.laser += (tLaser - s.laser) * k;
    s.tk += (tTk - s.tk) * k;
    s.hand += (tHand - s.hand) * k;
    s.neck += (tNeck - s.neck) * k;
    pose.fly = s.fly;
    pose.hover = s.hover;
    pose.laser = s.laser;
    pose.tkHold = s.tk;
    pose.handHold = s.hand;
    pose.neckHold = s.neck;

    pose.punch = ClientAnim.age(p, AnimPacket.Anim.PUNCH, pt);
    pose.throwing = ClientAnim.age(p, AnimPacket.Anim.THROW, pt);
    pose.grab = ClientAnim.age(p, AnimPacket.Anim.GRAB, pt);
    pose.squeeze = ClientAnim.age(p, AnimPacket.Anim.SQUEEZE, pt);
    pose.transform = ClientAnim.age(p, AnimPacket.Anim.TRANSFORM, pt);
    pose.revert = ClientAnim.age(p, AnimPacket.Anim.REVERT, pt);
    pose.takeoff = ClientAnim.age(p, AnimPacket.Anim.TAKEOFF, pt);
    pose.land = ClientAnim.age(p, AnimPacket.Anim.LAND, pt);
    pose.omegaCharge = ClientAnim.age(p, AnimPacket.Anim.OMEGA_CHARGE, pt);
    pose.omegaFire = ClientAnim.age(p, AnimPacket.Anim.OMEGA_FIRE, pt);
    pose.control = ClientAnim.age(p, AnimPacket.Anim.CONTROL, pt);
    pose.fireCharge = ClientAnim.age(p, AnimPacket.Anim.FIRE_CHARGE, pt);
    pose.fireBurst = ClientAnim.age(p, AnimPacket.Anim.FIRE_BURST, pt);
    pose.stormCall = ClientAnim.age(p, AnimPacket.Anim.STORM_CALL, pt);
    pose.stormStrike = ClientAnim.age(p, AnimPacket.Anim.STORM_STRIKE, pt);
    return pose;
  }

  /** Signed punch curve: negative winds up, positive strikes. */
  public float punchCurve() {
    if (punch < 0) return 0;
    float t = punch;
    // Over 11 ticks the punch winds up to -1 by tick 3, swings to +1 by tick 4.2, holds until tick
    // 7, then eases back to 0 by tick 11; at t = 3.6 it gives -1 + 2 * smooth(0.5) = 0.
    if (t < 3.0F) return -ClientAnim.smooth(t / 3.0F);            // wind up
    if (t < 4.2F) return -1 + 2 * ClientAnim.smooth((t - 3) / 1.2F); // snap across
    if (t < 7.0F) return 1;                                       // impact hold
    return 1 - ClientAnim.smooth((t - 7) / 4.0F);                 // recover
  }

  /** Signed throw curve: wind up back, snap forward, follow through. */
  public float throwCurve() {
    if (throwing < 0) return 0;
    float t = throwing;
    if (t < 2.5F) return -ClientAnim.smooth(t / 2.5F);
    // The forward snap crosses zero at t = 3.5, and the follow-through ends at tick 10, which
    // matches THROW_TICKS.
    if (t < 4.5F) return -1 + 2 * ClientAnim.smooth((t - 2.5F) / 2.0F);
    return 1 - ClientAnim.smooth((t - 4.5F) / 5.5F);
  }

  /** 0..1 strength of the transform-in pose (and its reverse). */
  public float transformWeight() {
    if (transform >= 0) {
      float t = transform / ClientAnim.TRANSFORM_TICKS;
      // The transform rises over its first 25% (12.5 ticks), holds, then fades over its last 15%;
      // the revert rises over 20% and fades over 30%.
      return t < 0.85F ? ClientAnim.smooth(t / 0.25F) : 1 - ClientAnim.smooth((t - 0.85F) / 0.15F);
    }
    if (revert >= 0) {
      float t = revert / ClientAnim.REVERT_TICKS;
      return t < 0.7F ? ClientAnim.smooth(t / 0.2F) : 1 - ClientAnim.smooth((t - 0.7F) / 0.3F);
    }
    return 0;
  }

  /** 0..1: overall "something is happening" weight. */
  public float activity() {
    float a = Math.max(laser, Math.max(tkHold, Math.max(handHold, neckHold) * 0.7F));
    // During the windup this follows the windup depth; after it, the value stays 1 until tick 5,
    // then falls linearly to 0 at tick 11.
    if (punch >= 0) a = Math.max(a, punchCurve() < 0 ? -punchCurve() : 1 - Math.max(0, (punch - 5) / 6.0F));
    if (throwing >= 0) a = Math.max(a, 1 - throwing / ClientAnim.THROW_TICKS);
    if (squeeze >= 0) a = Math.max(a, 0.8F);
    a = Math.max(a, transformWeight());
    if (omegaCharge >= 0) a = Math.max(a, 0.4F + 0.6F * omegaChargeT());
    // Omega fire pins the value at 1; the later maxima cannot lower it.
    if (omegaFire >= 0) a = 1;
    if (control >= 0) a = Math.max(a, envelope(control, ClientAnim.CONTROL_TICKS, 3, 6));
    if (fireCharge >= 0) a = Math.max(a, 0.4F + 0.6F * fireChargeT());
    if (fireBurst >= 0) a = Math.max(a, envelope(fireBurst, ClientAnim.FIRE_BURST_TICKS, 1, 14));
    if (stormCall >= 0) a = Math.max(a, 0.5F + 0.5F * stormCall / ClientAnim.STORM_CALL_TICKS);
    if (stormStrike >= 0) a = Math.max(a, envelope(stormStrike, ClientAnim.STORM_STRIKE_TICKS, 1, 14));
    a = Math.max(a, fly * Math.min(1, speed / 4.0F) * 0.7F);
    return Math.min(1, a);
  }


  public float takeoff = -1, land = -1;
  public float omegaCharge = -1, omegaFire = -1;
  public float control = -1;
  public float fireCharge = -1, fireBurst = -1;
  public float stormCall = -1, stormStrike = -1;

  /**
   * Returns a trapezoid envelope; for control (len 18, in 3, out 6), age 1.5 gives 0.5 and age 15
   * gives 1 - smooth(0.5) = 0.5.
   */
  public static float envelope(float age, float len, float in, float out) {
    if (age < 0) return 0;
    if (age < in) return ClientAnim.smooth(age / in);
    if (age < len - out) return 1;
    return 1 - ClientAnim.smooth((age - (len - out)) / out);
  }




  public float fireChargeT() { return fireCharge < 0 ? -1 : Math.min(1, fireCharge / ClientAnim.FIRE_CHARGE_TICKS); }
  public float fireHeat() {
    if (fireCharge >= 0) return 0.3F + 0.9F * fireChargeT();
    // Heat peaks at 1.2 during the burst and fades over the last 18 of its 22 ticks.
    if (fireBurst >= 0) return 1.2F * envelope(fireBurst, ClientAnim.FIRE_BURST_TICKS, 0.5F, 18);
    return 0;
  }

  /**
   * An out of 0.001 holds the value near 1 until the call ends; an idle stormCall of -1 yields 0.
   */
  public float stormRaise() { return envelope(stormCall, ClientAnim.STORM_CALL_TICKS, 6, 0.001F); }
  public float omegaChargeT() { return omegaCharge < 0 ? -1 : Math.min(1, omegaCharge / ClientAnim.OMEGA_CHARGE_TICKS); }
  public boolean any() {
    // The 0.01 threshold lets blends that have faded almost to zero count as idle.
    return fly > 0.01F || hover > 0.01F || laser > 0.01F || tkHold > 0.01F || handHold > 0.01F
      || neckHold > 0.01F || punch >= 0 || throwing >= 0 || grab >= 0 || squeeze >= 0
      || transform >= 0 || revert >= 0 || takeoff >= 0 || land >= 0 || omegaCharge >= 0
      || omegaFire >= 0 || control >= 0 || fireCharge >= 0 || fireBurst >= 0
      || stormCall >= 0 || stormStrike >= 0;
  }
}
