package com.elretra.herobrinepowers.client.anim;

import com.elretra.herobrinepowers.client.fx.ClientFx;
import com.elretra.herobrinepowers.network.AnimPacket;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Per-entity, per-animation clock kept on the client. Records the frame an animation
 * started and turns that into a 0..1 `progress` on the shared client timeline.
 *
 * Keyed by Anim so an entity can have animations overlapping.
 *
 * Animation timings (in ticks, 20 per second).
 */
public final class ClientAnim {
  /** Punch: windup, strike, recover. */
  public static final int PUNCH_TICKS        = 11;
  /** Throw: windup, release, follow-through. */
  public static final int THROW_TICKS        = 10;
  public static final int GRAB_TICKS         = 8;
  /** One squeeze pulse. */
  public static final int SQUEEZE_TICKS      = 8;
  public static final int TRANSFORM_TICKS    = 50;
  public static final int REVERT_TICKS       = 24;

  public static final int TAKEOFF_TICKS      = 12;   // into flight
  public static final int LAND_TICKS         = 26;   // touch down
  public static final int OMEGA_CHARGE_TICKS = 30;   // charge
  public static final int OMEGA_FIRE_TICKS   = 40;   // release
  public static final int CONTROL_TICKS      = 18;   // telekinetic control
  public static final int FIRE_CHARGE_TICKS  = 16;   // charge
  public static final int FIRE_BURST_TICKS   = 22;   // release
  public static final int STORM_CALL_TICKS   = 30;   // call the storm
  public static final int STORM_STRIKE_TICKS = 24;   // strike

  /**
   * Start frames per entity id, then per animation. Entries are only overwritten by a restart or
   * dropped by clear(), so since() still works after an animation ends.
   */
  private static final Map<Integer, EnumMap<AnimPacket.Anim, Float>> STARTS = new HashMap<>();

  /** Current fractional frame on the shared client timeline. */
  public static float now(float partialTick) {
    Minecraft mc = Minecraft.m_91087_();
    // Falls back to 0 when no level is loaded, so a start recorded then is measured from frame 0.
    return mc.f_91073_ == null ? 0.0F : mc.f_91073_.m_46467_() + partialTick;
  }

  public static void start(int entityId, AnimPacket.Anim anim) {
    // Restarting an animation that is still running overwrites its start, so it begins again from
    // zero.
    STARTS.computeIfAbsent(entityId, k -> new EnumMap<>(AnimPacket.Anim.class))
      .put(anim, now(Minecraft.m_91087_().m_91296_()));
    // Spawn the matching visual effect the same frame the animation starts.
    ClientFx.onAnim(entityId, anim);
  }

  /**
   * A switch expression must cover every Anim, so a new constant fails to compile until it gets a
   * length here.
   */
  public static int duration(AnimPacket.Anim anim) {
    return switch (anim) {
      case PUNCH        -> PUNCH_TICKS;
      case THROW        -> THROW_TICKS;
      case GRAB         -> GRAB_TICKS;
      case SQUEEZE      -> SQUEEZE_TICKS;
      case TRANSFORM    -> TRANSFORM_TICKS;
      case REVERT       -> REVERT_TICKS;
      case TAKEOFF      -> TAKEOFF_TICKS;
      case LAND         -> LAND_TICKS;
      case OMEGA_CHARGE -> OMEGA_CHARGE_TICKS;
      case OMEGA_FIRE   -> OMEGA_FIRE_TICKS;
      case CONTROL      -> CONTROL_TICKS;
      case FIRE_CHARGE  -> FIRE_CHARGE_TICKS;
      case FIRE_BURST   -> FIRE_BURST_TICKS;
      case STORM_CALL   -> STORM_CALL_TICKS;
      case STORM_STRIKE -> STORM_STRIKE_TICKS;
    };
  }

  /** 0..1 progression, or -1 when the animation has not been started / has finished. */
  public static float progress(Entity e, AnimPacket.Anim anim, float partialTick) {
    EnumMap<AnimPacket.Anim, Float> m = STARTS.get(e.m_19879_());
    if (m == null) return -1.0F;
    Float s = m.get(anim);
    if (s == null) return -1.0F;
    // Example: a punch started at frame 100 and read at 105.5 gives 5.5 / 11 = 0.5.
    float t = (now(partialTick) - s) / duration(anim);
    // A start later than now, or a time past the end, both read as -1, the same as never started.
    return (t < 0.0F || t > 1.0F) ? -1.0F : t;
  }

  /** Frames elapsed since the start, or -1. */
  public static float age(Entity e, AnimPacket.Anim anim, float partialTick) {
    float p = progress(e, anim, partialTick);
    // Scales progress back to frames, so the result is capped at the duration.
    return p < 0.0F ? -1.0F : p * duration(anim);
  }

  /** Frames elapsed since the start even after the animation has finished, or -1
   *  when it was never started. */
  public static float since(Entity e, AnimPacket.Anim anim, float partialTick) {
    EnumMap<AnimPacket.Anim, Float> m = STARTS.get(e.m_19879_());
    Float s = m == null ? null : m.get(anim);
    return s == null ? -1.0F : now(partialTick) - s;
  }

  public static void clear() {
    STARTS.clear();
  }

  // -- easing ------------------------------------------------------------------------

  /** Cubic smoothstep, clamped to 0..1. */
  public static float smooth(float t) {
    t = Math.max(0.0F, Math.min(1.0F, t));
    // Zero slope at both ends; smooth(0.5) = 0.5, smooth(0.25) ≈ 0.16.
    return t * t * (3.0F - 2.0F * t);
  }

  /** Remap t from [a,b] to 0..1, clamped, then smoothed. */
  public static float ramp(float t, float a, float b) {
    return smooth((t - a) / (b - a));
  }

  private ClientAnim() {}
}
