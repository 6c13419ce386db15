package com.elretra.herobrinepowers.client.anim;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.elretra.herobrinepowers.client.ClientPowerState;
import com.elretra.herobrinepowers.network.AnimPacket;
import com.elretra.herobrinepowers.power.GrabStyle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes a grabbed mob look held: its limbs flail while held, and its model is posed
 * about a pivot that suits its body shape (see GrabStyle).
 */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class GrabAnimations {
  /** grabbed entity -> holder. */
  private static final Map<Integer, Integer> HELD_BY = new HashMap<>();
  /** Entities whose pose stack was pushed in onRenderPre and must be popped in onRenderPost. */
  private static final Set<Integer> PUSHED = new HashSet<>();

  /**
   * Resolves only while the holder is a loaded Player; any other entity, or no level, yields null
   * and disables the pose.
   */
  public static Player holder(Entity e) {
    Integer id = HELD_BY.get(e.m_19879_());
    if (id == null || Minecraft.m_91087_().f_91073_ == null) return null;
    Entity p = Minecraft.m_91087_().f_91073_.m_6815_(id);
    return p instanceof Player pl ? pl : null;
  }

  /**
   * True only for a hand hold on a mob whose GrabStyle is NECK.
   */
  public static boolean holdsByNeck(Player p) {
    if (!ClientPowerState.isHandHolding(p.m_19879_())) return false;
    Entity held = Minecraft.m_91087_().f_91073_ == null ? null
      : Minecraft.m_91087_().f_91073_.m_6815_(ClientPowerState.heldId(p.m_19879_()));
    return held != null && GrabStyle.of(held) == GrabStyle.NECK;
  }

  @SubscribeEvent
  public static void onTick(TickEvent.ClientTickEvent event) {
    if (event.phase != TickEvent.Phase.END) return;
    ClientLevel level = Minecraft.m_91087_().f_91073_;
    // Cleared before the early return, so when it returns nothing stays marked as held and
    // onRenderPre poses nothing.
    HELD_BY.clear();
    if (level == null || Minecraft.m_91087_().m_91104_()) return;
    for (Player p : level.m_6907_()) {
      int held = ClientPowerState.heldId(p.m_19879_());
      // Rebuilt from scratch each tick; if two players report the same held id, the later one in
      // the list wins.
      if (held >= 0 && ClientPowerState.isHolding(p.m_19879_())) HELD_BY.put(held, p.m_19879_());
    }
    for (var en : HELD_BY.entrySet()) {
      Entity e = level.m_6815_(en.getKey());
      Entity holderEntity = level.m_6815_(en.getValue());
      if (!(e instanceof LivingEntity le) || !(holderEntity instanceof Player holder)) continue;
      boolean hand = ClientPowerState.isHandHolding(holder.m_19879_());
      // A partial tick of 0 is enough here; only whether the squeeze is running matters.
      boolean squeezed = ClientAnim.age(holder, AnimPacket.Anim.SQUEEZE, 0) >= 0;
      GrabStyle style = GrabStyle.of(e);
      // For NECK, SPIDER and QUADRUPED this gives kicks of 1.6 squeezed, 1.3 in the hand and 1.0
      // otherwise.
      float panic = squeezed ? 1.0F : hand ? 0.75F : 0.5F;
      // Flail the legs through the walk animation; harder the more panicked the mob is.
      float kick = switch (style) {
        case NECK, SPIDER, QUADRUPED -> 0.4F + 1.2F * panic;
        case BIRD -> 0.6F;
        default -> 0.3F;
      };
      le.f_267362_.m_267566_(kick, 0.6F);
      // Neck-held mobs swing their arms, faster while squeezed.
      if (style == GrabStyle.NECK && le.f_19797_ % (squeezed ? 3 : 7) == 0) {
        // Both periods are odd, so tick parity flips on every swing and the hands alternate.
        le.m_6674_(le.f_19797_ % 2 == 0
          ? InteractionHand.MAIN_HAND
          : InteractionHand.OFF_HAND);
      }
      if (hand && style == GrabStyle.NECK && (le.f_19797_ % 10 == 0)) {
        level.m_7106_(ParticleTypes.f_123769_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.85,
          e.m_20189_(), 0, 0.10, 0);
      }
      if (squeezed && le.f_19797_ % 2 == 0) {
        level.m_7106_(ParticleTypes.f_123797_,
          e.m_20185_() + (le.m_217043_().m_188500_() - 0.5) * e.m_20205_(),
          e.m_20186_() + e.m_20206_() * 0.7,
          e.m_20189_() + (le.m_217043_().m_188500_() - 0.5) * e.m_20205_(), 0, 0.05, 0);
      }
    }
  }

  /** Body pose applied to the held entity. Lowest priority, so it runs after other
   *  listeners; the matching pop happens in onRenderPost. */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
    LivingEntity e = event.getEntity();
    Player holder = holder(e);
    if (holder == null) return;
    PoseStack ps = event.getPoseStack();
    float pt = event.getPartialTick();
    float t = e.f_19797_ + pt;
    boolean hand = ClientPowerState.isHandHolding(holder.m_19879_());
    float sq = ClientAnim.age(holder, AnimPacket.Anim.SQUEEZE, pt);
    // One half-sine pulse over the squeeze: 0 at its start and end, 1 at age 4 of 8.
    float squeeze = sq >= 0 ? Mth.m_14031_(sq / ClientAnim.SQUEEZE_TICKS * 3.1415927F) : 0;
    float h = e.m_20206_();
    float w = e.m_20205_();
    GrabStyle style = GrabStyle.of(e);
    // Every push must be matched by exactly one pop in onRenderPost. PUSHED records which entities
    // need it, and the push only happens once a holder is found.
    ps.m_85836_();
    PUSHED.add(e.m_19879_());
    switch (style) {
      case NECK -> {
        // Rotation about the neck. Held in the hand it shakes; otherwise it spins
        // slowly with the head tipped back.
        float pivot = (float) GrabStyle.neckHeight(e);
        around(ps, pivot, () -> {
          if (hand) {
            float jitter = (0.8F + 3.0F * squeeze) * Mth.m_14031_(t * 9.1F);
            ps.m_252781_(Axis.f_252403_.m_252977_(7 * Mth.m_14031_(t * 0.23F) + jitter));
            ps.m_252781_(Axis.f_252529_.m_252977_(8 + 5 * Mth.m_14031_(t * 0.17F) + 6 * squeeze + jitter * 0.6F));
          } else {
            ps.m_252781_(Axis.f_252436_.m_252977_(t * 2.5F));
            ps.m_252781_(Axis.f_252529_.m_252977_(-14 + 4 * Mth.m_14031_(t * 0.3F)));
          }
        });
      }
      case SPIDER -> around(ps, h * 0.5F, () -> {
        // Rolled nearly upside down.
        ps.m_252781_(Axis.f_252403_.m_252977_(150 + 12 * Mth.m_14031_(t * 0.5F)
          + 10 * squeeze * Mth.m_14031_(t * 7.0F)));
        ps.m_252781_(Axis.f_252436_.m_252977_(20 * Mth.m_14031_(t * 0.3F)));
      });
      case QUADRUPED -> {
        // Carried with the pivot near the top of the body, so the legs dangle below.
        float pivot = h * 0.9F;
        around(ps, pivot, () -> {
          ps.m_252781_(Axis.f_252403_.m_252977_(14 * Mth.m_14031_(t * 0.3F)
            + 8 * squeeze * Mth.m_14031_(t * 8.0F)));
          // held in the hand: steady tilt; otherwise swinging loosely and spinning
          ps.m_252781_(Axis.f_252529_.m_252977_(hand ? 22 + 6 * Mth.m_14031_(t * 0.21F)
            : 25 * Mth.m_14031_(t * 0.12F)));
          if (!hand) ps.m_252781_(Axis.f_252436_.m_252977_(t * 1.8F));
        });
      }
      case BIRD -> around(ps, h * 0.5F, () -> {
        ps.m_252781_(Axis.f_252529_.m_252977_(180 + 15 * Mth.m_14031_(t * 0.4F)));
        ps.m_252781_(Axis.f_252436_.m_252977_(30 * Mth.m_14031_(t * 0.25F)));
      });
      case SLIME -> {
        // Cubes squash, they do not roll over.
        float p = 0.12F * Mth.m_14031_(t * 0.5F) + 0.35F * squeeze;
        ps.m_252880_(0, h * 0.5F, 0);
        // Widens while flattening about mid-height: p = 0.35 gives 1.35 wide and 0.51 tall.
        ps.m_85841_(1 + p, 1 - p * 1.4F, 1 + p);
        ps.m_252880_(0, -h * 0.5F, 0);
      }
      // Fish flop on their side.
      case FISH -> around(ps, h * 0.5F, () -> {
        ps.m_252781_(Axis.f_252403_.m_252977_(90 + 40 * Mth.m_14031_(t * 1.3F)));
        ps.m_252781_(Axis.f_252436_.m_252977_(25 * Mth.m_14031_(t * 0.9F)));
      });
      case WORM -> around(ps, h * 0.5F, () -> {
        ps.m_252781_(Axis.f_252436_.m_252977_(45 * Mth.m_14031_(t * 1.6F)));
        ps.m_252781_(Axis.f_252403_.m_252977_(30 * Mth.m_14031_(t * 1.1F)));
      });
      case OTHER -> around(ps, h * 0.8F, () -> {
        ps.m_252781_(Axis.f_252403_.m_252977_(10 * Mth.m_14031_(t * 0.27F)));
        ps.m_252781_(Axis.f_252529_.m_252977_(8 * Mth.m_14031_(t * 0.19F)));
      });
    }
    if (squeeze > 0) {
      // Jitter of at most 3% of the body width, added after the style pose and undone by the same
      // pop.
      ps.m_252880_(Mth.m_14031_(t * 13.0F) * 0.03F * squeeze * w, 0, Mth.m_14089_(t * 11.0F) * 0.03F * squeeze * w);
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
    // remove() both checks and clears the mark, so a Post with no matching Pre never pops a stack
    // it did not push.
    if (PUSHED.remove(event.getEntity().m_19879_())) event.getPoseStack().m_85849_();
  }

  /** Rotates in place about a pivot instead of about the model's origin. */
  private static void around(PoseStack ps, float pivotY, Runnable rot) {
    // Translate up, rotate, translate back: the rotation ends up centred on pivotY instead of the
    // model's origin.
    ps.m_252880_(0, pivotY, 0);
    rot.run();
    ps.m_252880_(0, -pivotY, 0);
  }

  private GrabAnimations() {}
}
