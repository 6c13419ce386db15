package com.elretra.herobrinepowers.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.elretra.herobrinepowers.HerobrinePowers;
import com.elretra.herobrinepowers.compat.TspCompat;
import com.elretra.herobrinepowers.particle.GoreParticleOptions;
import com.elretra.herobrinepowers.power.Gore;
import com.elretra.herobrinepowers.registry.ModParticles;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side gore effects: blood drops, mist and gibs from wounds and deaths, wounds that keep bleeding for a while, pooled blood under bodies,
 * vaporization, and dismemberment, where the target's real model parts are torn off, drawn with its skin and tumble under gravity until they come to rest.
 *
 * <p>
 * Blood that hits an entity also stains it for a while through a per-entity bloodiness value. All of it is cosmetic.
 */
public final class GoreFx {
    /* Dismemberment body parts */

    /**
     * One rigid body part knocked loose, falling under gravity and coming to rest on the ground. Held as a piece of the target's real model rather than a
     * frozen copy.
     */
    private static final class Limb {
        /** The model piece this was torn from */
        ModelPart part;
        /** The target's skin, so that the piece stays recognizably them */
        ResourceLocation texture;
        /** World position and motion of the piece, and the body's facing when torn off */
        Vec3 pos, prevPos, vel;
        /**
         * In degrees. It is used both for the spawn offset and for the facing when drawn.
         */
        float bodyYaw;
        /** The part's own rest rotation when torn off */
        float baseX, baseY, baseZ;
        /** The piece's own tumble, turning about an axis picked once */
        Quaternionf spin = new Quaternionf(), prevSpin = new Quaternionf();
        Vector3f spinAxis;
        float spinSpeed;
        /** 0-1; upright pieces tip over flat once they land */
        float tip, prevTip;
        /** The axis an upright piece tips over about, picked when it lands; null until then */
        Vector3f tipAxis;
        /** Overall scale of the piece, smaller for babies */
        float scale;
        boolean tall;
        
        /** Ticks alive and total lifetime */
        int age, life;
        /**
         * The blood colour, used for the leaking stump, splats and the red wash.
         */
        float r, g, b;
        /** Whether the stump keeps leaking blood */
        boolean bleeds;
    }
    
    /**
     * Held in creation order, so index 0 is always the oldest piece.
     */
    private static final List<Limb> LIMBS = new ArrayList<>();
    
    /* Bleeding wounds */

    /**
     * An open wound bleeding for a while, either dripping from a living entity or pulsing at a fixed point (a fountain).
     */
    private static final class Bleeder {
        int entityId;
        /** Fixed wound point (a gore fountain) when not following an entity */
        Vec3 fountain;
        int ticks;
        float r, g, b;
    }
    
    private static final List<Bleeder> BLEEDERS = new ArrayList<>();

    /* Blood particles */

    /** a falling blood drop in the colour of the given blood */
    private static GoreParticleOptions drop(Gore.Blood blood, float size) {
        return new GoreParticleOptions(ModParticles.BLOOD.get(), blood.r, blood.g, blood.b, size);
    }
    
    /** a blood mist in the colour of the given blood */
    private static GoreParticleOptions mist(Gore.Blood blood, float size) {
        return new GoreParticleOptions(ModParticles.BLOOD_MIST.get(), blood.r, blood.g, blood.b, size);
    }
    
    /** a flying chunk of gore, tinted separately so the gibs stand out */
    private static GoreParticleOptions gib(float r, float g, float b, float size) {
        return new GoreParticleOptions(ModParticles.GIB.get(), r, g, b, size);
    }

    /* Effects */

    /**
     * A wound opening on an entity: streaks of blood sprayed along the hit direction, a little mist, and a wound that keeps dripping for a while.
     *
     * @param e the victim
     * @param at the wound point
     * @param dir the direction of the hit
     * @param amount how hard the hit was
     */
    public static void bleed(Entity e, Vec3 at, Vec3 dir, float amount) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || e == null) {
            return;
        }
        Gore.Blood blood = Gore.bloodOf(e);
        // Bloodless creatures get neither a stain nor particles.
        if (blood == Gore.Blood.NONE) {
            return;
        }
        RandomSource random = level.f_46441_;
        // The hit strength maps to amount / 6, kept between 0.3 and 4. A hit of 12 gives intensity
        // 2, which yields 38 streaks and a wound that drips for 100 ticks.
        float intensity = Math.min(4, Math.max(0.3f, amount / 6f));

        /* Stain the entity's skin */
        if (blood != Gore.Blood.BONE) {
            addBlood(e, amount);
        }

        // Bony creatures are never stained and shed 4 + 3 * intensity bits. Intensity 2 gives 10.
        if (blood == Gore.Blood.BONE) {
            /* Bony creatures shed small bits of debris instead of blood */
            for (int i = 0; i < 4 + intensity * 3; i++) {
                spawn(level, gib(blood.r, blood.g, blood.b, 0.4f), at,
                        randomDir(random).m_82490_(0.15 + random.m_188500_() * 0.2).m_82520_(0.0, 0.15, 0.0));
            }
            return;
        }

        /* Blood sprays along the hit direction; the harder the hit, the further it flies. */
        int streaks = (int) (10 + 14 * intensity);
        for (int i = 0; i < streaks; i++) {
            // When the hit direction is near zero length the spray goes in a random direction.
            // Otherwise the hit direction is jittered and renormalized.
            Vec3 d = dir.m_82556_() > 0.01 ? dir.m_82549_(randomDir(random).m_82490_(0.45)).m_82541_() : randomDir(random);
            Vec3 v = d.m_82490_(0.2 + random.m_188500_() * 0.45 * intensity).m_82520_(0.0, 0.1 + random.m_188500_() * 0.2, 0.0);
            spawn(level, drop(blood, 0.7f + random.m_188501_() * 0.8f), at.m_82549_(randomDir(random).m_82490_(e.m_20205_() * 0.25)), v);
        }
        
        /* A short-lived mist at the wound */
        for (int i = 0; i < 3 + intensity * 2; i++) {
            spawn(level, mist(blood, 1.0f + intensity * 0.4f), at.m_82549_(randomDir(random).m_82490_(0.15)),
                    dir.m_82490_(0.05).m_82549_(randomDir(random).m_82490_(0.03)));
        }

        /* The wound keeps dripping for a while after the hit, longer for harder hits. */
        Bleeder bleeder = new Bleeder();
        bleeder.entityId = e.m_19879_();
        bleeder.ticks = (int) (40 + 30 * intensity);
        bleeder.r = blood.r;
        bleeder.g = blood.g;
        bleeder.b = blood.b;
        BLEEDERS.add(bleeder);
    }

    /**
     * The death of a body. An ordinary death leaves a splash of blood (or bone bits) and a pool. An exploding death tears the body into its model parts and
     * throws organs, a heavy rain of blood, mist and gibs, leaves a pulsing fountain of blood, a flash and a screen shake.
     *
     * @param e the target, may be null
     * @param at where the death happened
     * @param dir the direction of the killing blow
     * @param explode whether the body is torn apart
     * @param amount particle multiplier
     */
    public static void death(Entity e, Vec3 at, Vec3 dir, boolean explode, float amount) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null)
            return;
        
        Gore.Blood blood = e != null ? Gore.bloodOf(e) : Gore.Blood.RED;

        RandomSource random = level.f_46441_;
        // Size is width times height, at least 0.5. A 0.6 by 1.8 body gives 1.08.
        float size = e != null ? Math.max(0.5f, e.m_20205_() * e.m_20206_()) : 1.0f;
        if (e == null || !explode) {
            /* An ordinary death: a splash of blood and a pool under the body. */
            if (blood == Gore.Blood.NONE) /* Bloodless creatures leave nothing. */
                return;
            int drops = (int) (Mth.m_14036_(35 * size, 20, 100) * amount);
            for (int i = 0; i < drops; i++) {
                Vec3 v = randomDir(random).m_82490_(0.1 + random.m_188500_() * 0.25).m_82520_(0.0, 0.15, 0.0);
                /* Blood drops, or small bits of bone for a skeleton */
                if (blood != Gore.Blood.BONE) {
                    spawn(level, drop(blood, 0.8f + random.m_188501_()), at.m_82549_(randomDir(random).m_82490_(0.25)), v);
                } else if (i % 4 == 0) {
                    spawn(level, gib(blood.r, blood.g, blood.b, 0.5f), at, v);
                }
            }
            if (blood != Gore.Blood.BONE && e != null) {
                pool(level, e, blood, 1.0f);
            }
            return;
        }

        /* An exploding death: the body is torn into its model parts. */
        boolean torn = tearApart(e, dir, blood);

        if (blood == Gore.Blood.NONE) {
            /* Bloodless bodies just leave a small burst of particles. */
            burst(level, ParticleTypes.f_123813_, at, 2, 0.3, 0);
            return;
        }

        // e is never null here, because a null target always takes the ordinary-death branch
        // above.
        OrganFx.spill(e, dir, blood); /* the organs spill out */

        if (blood != Gore.Blood.BONE) {
            pool(level, e, blood, 1.6f);
        }

        /* A heavy rain of blood drops thrown outward and along the blow */
        int drops = (int) (Mth.m_14036_(90 * size, 60, 300) * amount);
        for (int i = 0; i < drops; i++) {
            Vec3 v = randomDir(random).m_82490_(0.2 + random.m_188500_() * 0.6).m_82549_(dir.m_82490_(0.3))
                    .m_82520_(0.0, 0.2, 0.0);
            // Bony bodies still run these loops but spawn no drops or mist.
            if (blood != Gore.Blood.BONE) {
                spawn(level, drop(blood, 0.6f + random.m_188501_() * 1.2f), at.m_82549_(randomDir(random).m_82490_(0.3)), v);
            }
        }

        for (int i = 0; i < 10 * amount; i++) {
            if (blood != Gore.Blood.BONE) {
                spawn(level, mist(blood, 2.0f + random.m_188501_() * 2.0f), at.m_82549_(randomDir(random).m_82490_(0.4)),
                        randomDir(random).m_82490_(0.06));
            }
        }

        /* Gibs sized by the body, half as many if limbs were torn off; some of them are bone. */
        int gibs = (int) (Mth.m_14036_(16 * size, 10, 50) * amount) / (torn ? 2 : 1);
        for (int i = 0; i < gibs; i++) {
            // About one gib in four is bone-coloured. Every gib is, for bony bodies.
            boolean bone = blood == Gore.Blood.BONE || random.m_188503_(4) == 0;
            float gr = bone ? 0.92f : blood.r * 1.2f;
            float gg = bone ? 0.9f : blood.g * 1.2f;
            float gb = bone ? 0.82f : blood.b * 1.2f;
            spawn(level, gib(gr, gg, gb, 0.6f + random.m_188501_() * 0.8f),
                    at.m_82549_(randomDir(random).m_82490_(0.3)),
                    randomDir(random).m_82490_(0.25 + random.m_188500_() * 0.45).m_82549_(dir.m_82490_(0.25))
                            .m_82520_(0.0, 0.25, 0.0));
        }

        /* A pulsing fountain of blood left behind where the body was */
        if (blood != Gore.Blood.BONE) {
            // The fountain sits half the body's height below the death point.
            fountain(at.m_82492_(0, e.m_20206_() * 0.5, 0), blood, 60);
        }

        /* A blood-tinted flash and a screen shake */
        ClientFx.flash(at, 0.5f, 2.0f, 4, blood.r + 0.3f, blood.g * 0.5f, blood.b * 0.5f, 0.6f);
        ClientFx.shakeAt(at, 1.5f, 16);
    }

    /**
     * Spreads blood pool particles under the entity, looking up to four blocks down for the ground.
     */
    private static void pool(ClientLevel level, Entity e, Gore.Blood blood, float size) {
        RandomSource random = level.f_46441_;
        float radius = Math.max(0.6f, e.m_20205_()) * size;
        /* Drop through open space below the entity, up to four blocks */
        BlockPos below = e.m_20183_();
        double y = e.m_20186_();
        for (int k = 0; k < 4; k++) {
            // Each step moves down only if the block below is open. Once solid ground is found the
            // later steps recheck the same block and stay there.
            if (level.m_8055_(below.m_7495_()).m_60812_(level, below.m_7495_()).m_83281_()) {
                below = below.m_7495_();
                y = below.m_123342_();
            }
        }
        for (int i = 0; i < 5; i++) {
            double x = e.m_20185_() + random.m_188583_() * radius * 0.25;
            double z = e.m_20189_() + random.m_188583_() * radius * 0.25;
            level.m_7106_(new GoreParticleOptions(ModParticles.BLOOD_POOL.get(), blood.r * 0.85f,
                    blood.g * 0.85f, blood.b * 0.85f, radius * (0.7f + random.m_188501_() * 0.6f)), x, y, z, 0, 0, 0);
        }
    }
    
    /* Targets Bloodiness */
    /*
     * Kept as a per entity map so that skin rendering can tint an entity that has been hit; it fades slowly over time.
     */

    private static final Map<Integer, Float> BLOODY = new HashMap<>();

    /** How soaked an entity is in blood, 0 to 1, for the skin renders. */
    public static float bloodiness(Entity e) {
        return BLOODY.getOrDefault(e.m_19879_(), 0f).floatValue();
    }
    
    /**
     * Stains the target for a hit of this size, relative to its max health. Repeated hits add up, capped at 1.
     *
     * @param e the target
     * @param amount how hard the hit was
     */
    private static void addBlood(Entity e, float amount) {
        // Non-living entities use 20. Living ones use their own value but never less than 8, so
        // weak creatures are not soaked by a single scratch.
        float max = e instanceof LivingEntity living ? Math.max(8, living.m_21233_()) : 20f;
        // A first hit stores its stain directly, and later hits add to it, capped at 1. Against a
        // max of 20, a hit of 5 adds 5 / 20 * 1.6 + 0.08 = 0.48, so a third such hit reaches the
        // cap.
        BLOODY.merge(e.m_19879_(), Math.min(1f, amount / max * 1.6f + 0.08f), (old, add) -> Math.min(1f, old + add));
    }
    
    /* Vaporization */

    /**
     * The body dissolving into a column of particles sized to it, with a few dark bits, a flash and a ring.
     */
    public static void vaporize(Entity e, Vec3 at) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null)
            return;
        float w = e != null ? e.m_20205_() : 0.6f;
        float h = e != null ? e.m_20206_() : 1.8f;
        RandomSource random = level.f_46441_;
        /* A slowly rising column */
        for (int i = 0; i < 40; i++) {
            level.m_7106_(ParticleTypes.f_123755_, at.f_82479_ + random.m_188583_() * w * 0.4, at.f_82480_ + random.m_188583_() * h * 0.3,
                    at.f_82481_ + random.m_188583_() * w * 0.4, 0, 0.04, 0);
        }
        /* Particles flung outward and upward */
        for (int i = 0; i < 50; i++) {
            level.m_7106_(ParticleTypes.f_175830_, at.f_82479_ + random.m_188583_() * w * 0.4, at.f_82480_ + random.m_188583_() * h * 0.3,
                    at.f_82481_ + random.m_188583_() * w * 0.4, random.m_188583_() * 0.3, random.m_188500_() * 0.3, random.m_188583_() * 0.3);
        }
        /* Still particles filling the body's space */
        for (int i = 0; i < 30; i++) {
            level.m_7106_(ParticleTypes.f_123783_, at.f_82479_ + random.m_188583_() * w * 0.5, at.f_82480_ + random.m_188583_() * h * 0.4, at.f_82481_ + random.m_188583_() * w * 0.5, 0, 0, 0);
        }
        /* A few small dark bits */
        for (int i = 0; i < 16; i++) {
            spawn(level, gib(0.1f, 0.09f, 0.08f, 0.6f), at, randomDir(random).m_82490_(0.2).m_82520_(0.0, 0.2, 0.0));
        }
        /* A pale flash and an upward ring */
        ClientFx.flash(at, 0.8f, 2.5f, 6, 0.85f, 0.92f, 1.0f, 0.9f);
        ClientFx.ring(at, new Vec3(0, 1, 0), 0.2f, 2.5f, 0.4f, 10, 0.85f, 0.92f, 1.0f, 0.7f);
    }
    
    /* Gore fountain */

    /**
     * A pulsing fountain of blood at a fixed point that runs for the given number of ticks.
     */
    private static void fountain(Vec3 at, Gore.Blood blood, int ticks) {
        Bleeder f = new Bleeder();
        // The id is never read for a fountain, because the fountain branch in the tick is checked
        // first.
        f.entityId = -1;
        f.fountain = at;
        f.ticks = ticks;
        f.r = blood.r;
        f.g = blood.g;
        f.b = blood.b;
        BLEEDERS.add(f);
    }

    /* Dismemberment */
    /* The corpse's real model parts are broken off and flung around as moving pieces, skinned as the creature, instead of a frozen copy of them. */

    /** Vertical offset of the model origin above the entity's feet, in blocks. */
    private static final double MODEL_DY = 1.501d;

    /** Most limbs kept at once; the oldest are dropped first. */
    private static final int LIMB_CAP = 160;

    /**
     * Tears the target's model into its top-level parts and flings them outward and along the blow.
     *
     * @return true if at least one part actually flew off
     */
    private static boolean tearApart(Entity e, Vec3 impact, Gore.Blood blood) {
        if (!(e instanceof LivingEntity living))
            return false;
        try {
            Minecraft mc = Minecraft.m_91087_();
            EntityRenderer<? super Entity> er = mc.m_91290_().m_114382_(e);
            if (!(er instanceof LivingEntityRenderer<?, ?> ler))
                return false;
            EntityModel<?> model = ler.m_7200_();
            ResourceLocation texture = er.m_5478_(e);
            List<ModelPart> parts = topLevelParts(model);
            if (parts.isEmpty())
                return false;

            ClientLevel level = mc.f_91073_;
            RandomSource random = level.f_46441_;
            float yaw = living.f_20883_;
            Vec3 center = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);

            int torn = 0;
            for (ModelPart part : parts) {
                // Parts past the fourteenth are ignored, and empty parts do not count toward this
                // limit.
                if (torn >= 14) /* at most 14 pieces per body */
                    break;
                if (isEmpty(part))
                    continue; /* nothing to draw, skip it */
                Limb limb = new Limb();
                limb.part = part;
                limb.texture = texture;
                limb.bodyYaw = yaw;
                limb.baseX = part.f_104203_;
                limb.baseY = part.f_104204_;
                limb.baseZ = part.f_104205_;
                // Baby bodies give pieces at 0.6 scale, which also pulls their pivots in toward
                // the feet.
                limb.scale = living.m_6162_() ? 0.6f : 1.0f;
                /* Part pivots are in pixels with y pointing down and x mirrored; turn them into a world position around the body's facing. */
                Vec3 local = new Vec3(
                        -part.f_104200_ / 16.0 * limb.scale,
                        (MODEL_DY - part.f_104201_ / 16.0) * limb.scale,
                        part.f_104202_ / 16.0 * limb.scale);
                // The local offset is turned by 180 minus the body yaw, converted to radians, to
                // face the way the body faced.
                Vec3 pos = e.m_20182_().m_82549_(local.m_82524_((float) Math.toRadians(180 - yaw)));
                limb.pos = pos;
                limb.prevPos = pos;
                Vec3 out = pos.m_82546_(center);
                // A pivot sitting on the body center has no outward direction, so a random one is
                // used.
                out = out.m_82556_() < 1.0e-4 ? randomDir(random) : out.m_82541_();
                limb.vel = out.m_82490_(0.25 + random.m_188500_() * 0.35)
                        .m_82549_(impact.m_82490_(0.35 + random.m_188500_() * 0.3))
                        .m_82520_(0.0, 0.3 + random.m_188500_() * 0.35, 0.0);
                /* Random tumble axis */
                limb.spinAxis = new Vector3f((float) random.m_188583_(), (float) random.m_188583_(), (float) random.m_188583_()).normalize();
                limb.spinSpeed = 0;
                // A part counts as upright when its rest rotation about x and z is under 0.8
                // radians. Only upright pieces tip over on landing.
                limb.tall = Math.abs(part.f_104203_) < 0.8f && Math.abs(part.f_104205_) < 0.8f;
                limb.life = 200 + random.m_188503_(80);

                limb.r = blood.r;
                limb.g = blood.g;
                limb.b = blood.b;
                limb.bleeds = blood != Gore.Blood.NONE && blood != Gore.Blood.BONE;
                LIMBS.add(limb);
                torn++;
            }
            // New pieces are appended, so removing index 0 drops the oldest first.
            while (LIMBS.size() > LIMB_CAP) {
                LIMBS.remove(0);
            }
            return torn > 0;
        } catch (Throwable t) {
            HerobrinePowers.LOGGER.debug("Could not tear apart {}", e, t);
            return false;
        }
    }

    /** The child part map inside {@link ModelPart}, found by reflection (cached field). */
    private static Field childrenField;
    private static Map<String, ModelPart> children(ModelPart part) throws IllegalAccessException {
        if (childrenField == null) {
            for (Field f : ModelPart.class.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    childrenField = f;
                    break;
                }
            }
        }
        // Only the first Map-typed field declared on ModelPart is used, and it is cached for every
        // later call. If no such field exists, every part looks childless and an empty map is
        // returned.
        return childrenField == null ? Map.of() : (Map<String, ModelPart>) childrenField.get(part);
    }

    /** Whether a part has an empty cubes list and no children, so there is nothing to draw. */
    private static Field cubesField;
    /**
     * Uses the first List-typed field of ModelPart, cached like the child map. If none is found,
     * noCubes stays false, so no part is ever skipped as empty.
     */
    private static boolean isEmpty(ModelPart part) throws IllegalAccessException {
        if (cubesField == null) {
            for (Field f : ModelPart.class.getDeclaredFields()) {
                if (List.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    cubesField = f;
                    break;
                }
            }
        }
        boolean noCubes = cubesField != null && ((List<?>) cubesField.get(part)).isEmpty();
        return noCubes && children(part).isEmpty();
    }

    /**
     * The top-level parts of a model: for hierarchical models the root's children, descending through parts that only wrap a single child; for other models
     * every ModelPart field that is not a child of another part.
     */
    private static List<ModelPart> topLevelParts(Model model) throws IllegalAccessException {
        List<ModelPart> out = new ArrayList<>();
        if (model instanceof HierarchicalModel<?> hm) {
            ModelPart root = hm.m_142109_();
            /* Skip down through wrappers holding a single child that has children of its own. */
            Collection<ModelPart> kids = children(root).values();
            // Descends while there is exactly one child that has children of its own. A root
            // holding only a body that holds head and arms yields head and arms. A single
            // childless part is kept as is.
            while (kids.size() == 1 && !children(kids.iterator().next()).isEmpty()) {
                kids = children(kids.iterator().next()).values();
            }
            out.addAll(kids);
            return out;
        }
        /* Field-based models: collect every ModelPart field and keep the ones not nested under another part. */
        Set<ModelPart> all = new LinkedHashSet<>();
        // Walks up the superclass chain so inherited part fields count too, and skips static
        // fields. The LinkedHashSet keeps declaration order and drops a part held by two fields.
        // Order matters because only the first 14 usable parts are torn off.
        for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!ModelPart.class.isAssignableFrom(f.getType()) || Modifier.isStatic(f.getModifiers()))
                    continue;
                f.setAccessible(true);
                Object v = f.get(model);
                if (v instanceof ModelPart mp) {
                    all.add(mp);
                }
            }
        }
        // Only direct children of the collected parts count as nested. A part is dropped only if
        // some other collected part lists it as a child.
        Set<ModelPart> nested = new HashSet<>();
        for (ModelPart part : all) {
            nested.addAll(children(part).values());
        }
        for (ModelPart part : all) {
            if (!nested.contains(part)) {
                out.add(part);
            }
        }
        return out;
    }
    
    /* Ticker */

    public static void tick() {
        OrganFx.tick();
        /* Bloodiness fades slowly */
        BLOODY.replaceAll((k, v) -> v - 0.0004f);
        // Entries at or below zero are removed so the map only holds stained entities.
        BLOODY.values().removeIf(v -> v <= 0);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // Without a level, pieces and wounds are dropped, but stains are left to fade.
            LIMBS.clear();
            BLEEDERS.clear();
            return;
        }
        RandomSource random = level.f_46441_;
        double gravity = 0.06 * TspCompat.gravityScale(level);

        Iterator<Limb> limbs = LIMBS.iterator();
        while (limbs.hasNext()) {
            Limb l = limbs.next();
            // Age is incremented before the check, so a piece lives exactly life ticks. That is
            // 200 to 279 ticks.
            if (++l.age > l.life) {
                limbs.remove();
                continue;
            }
            l.prevPos = l.pos;
            l.prevSpin.set(l.spin);
            // Gravity is applied first, then the whole velocity keeps 98.5 percent each tick.
            l.vel = l.vel.m_82520_(0.0, -gravity, 0.0).m_82490_(0.985);
            /* Fall until hitting a solid block, then bounce and bleed on impact. */
            Vec3 next = l.pos.m_82549_(l.vel);
            BlockPos check = BlockPos.m_274561_(next.f_82479_, next.f_82480_ - 0.05, next.f_82481_);
            boolean resting = !level.m_8055_(check).m_60812_(level, check).m_83281_();
            if (resting) {
                /* It only lands when coming down out of open space; otherwise it hit a wall and bounces back sideways. */
                BlockPos under = BlockPos.m_274561_(l.pos.f_82479_, l.pos.f_82480_ - 0.05, l.pos.f_82481_);
                // A piece only lands when the block under its current position is open and it is
                // moving down. Any other blocked move counts as a wall hit.
                boolean landedFromAbove = level.m_8055_(under).m_60812_(level, under).m_83281_() && l.vel.f_82480_ < 0;
                if (landedFromAbove) {
                    /* Snap onto the top of the block; upright pieces pick an axis to tip over flat along their motion. */
                    next = new Vec3(next.f_82479_, Math.floor(next.f_82480_ - 0.05) + 1.02, next.f_82481_);
                    // Only pieces falling faster than 0.18 per tick splash blood on landing.
                    if (l.vel.f_82480_ < -0.18 && l.bleeds) {
                        splat(level, l, next);
                    }
                    if (l.tall && l.tipAxis == null) {
                        Vec3 horiz = new Vec3(l.vel.f_82479_, 0, l.vel.f_82481_);
                        if (horiz.m_82556_() < 1e-5) {
                            horiz = randomDir(random).m_82542_(1, 0, 1);
                        }
                        horiz = horiz.m_82541_();
                        Vec3 axisV = horiz.m_82537_(new Vec3(0, 1, 0));
                        l.tipAxis = new Vector3f((float) -axisV.f_82479_, 0, (float) -axisV.f_82481_);
                    }
                    // A bounce keeps 55 percent of horizontal speed and 30 percent of the upward
                    // rebound.
                    l.vel = new Vec3(l.vel.f_82479_ * 0.55, -l.vel.f_82480_ * 0.3, l.vel.f_82481_ * 0.55);
                    l.spinSpeed *= 0.6f;
                } else {
                    // After a wall hit the piece stays where it was, and its horizontal motion
                    // reverses at 30 percent.
                    next = l.pos;
                    l.vel = new Vec3(-l.vel.f_82479_ * 0.3, l.vel.f_82480_, -l.vel.f_82481_ * 0.3);
                }
            }
            l.pos = next;
            l.prevTip = l.tip;
            if (l.tipAxis != null && l.tip < 1f) {
                /* Speeds up as it falls over. */
                l.tip = Math.min(1f, l.tip + 0.09f + l.tip * 0.12f);
            }

            /* Tumble while moving or airborne, otherwise let the spin die down. */
            if (l.spinSpeed > 0 && (l.vel.m_82556_() > 4.0e-4 || !resting)) {
                l.spin.mul(new Quaternionf().fromAxisAngleRad(l.spinAxis, l.spinSpeed));
            } else {
                l.spinSpeed *= 0.8f;
            }

            /* A fresh stump leaks blood against its motion, spurting on each heartbeat and weakening over time. */
            if (l.bleeds && l.age < 120) {
                // A beat lasts 3 ticks out of every 11. Strength falls linearly from 1 to 0 over
                // 120 ticks, so at age 60 a beat throws 4 drops.
                boolean beat = (l.age % 11) < 3;
                float strength = 1f - l.age / 120f;
                int n = beat ? (int) (2 + 4 * strength) : (random.m_188503_(3) == 0 ? 1 : 0);
                // Blood leaves opposite to the motion. A nearly still piece uses a random
                // direction instead of normalizing a near-zero vector.
                Vec3 out = l.vel.m_82556_() > 1.0e-4 ? l.vel.m_82541_().m_82490_(-1) : randomDir(random);
                for (int i = 0; i < n; i++) {
                    Vec3 v = out.m_82490_(beat ? 0.12 + 0.2 * strength : 0.03)
                            .m_82549_(randomDir(random).m_82490_(0.04))
                            .m_82520_(0.0, beat ? 0.08 : 0.02, 0.0);
                    spawn(level, new GoreParticleOptions(ModParticles.BLOOD.get(), l.r, l.g, l.b, 0.6f + random.m_188501_() * 0.5f), l.pos, v);
                }
            }
        }

        /* Wounds: fountains pulse at a fixed point, bleeders drip from their entity until it dies or their time runs out. */
        Iterator<Bleeder> bs = BLEEDERS.iterator();
        while (bs.hasNext()) {
            Bleeder b = bs.next();
            // The counter is decremented before the check, so a fountain of 60 ticks pulses for
            // 59.
            if (--b.ticks <= 0) {
                bs.remove();
                continue;
            }
            if (b.fountain != null) {
                // A fountain beats 3 ticks in every 12. It stays at full strength until fewer than
                // 40 ticks remain.
                boolean beat = (b.ticks % 12) < 3;
                float strength = Math.min(1f, b.ticks / 40f);
                int n = beat ? (int) (3 + 6 * strength) : 0;
                for (int i = 0; i < n; i++) {
                    Vec3 v = new Vec3(random.m_188583_() * 0.07, 0.15 + random.m_188500_() * 0.3 * strength, random.m_188583_() * 0.07);
                    spawn(level, new GoreParticleOptions(ModParticles.BLOOD.get(), b.r, b.g, b.b, 0.7f + random.m_188501_() * 0.6f), b.fountain, v);
                }
                continue;
            }
            // The entity is looked up by id each tick. The wound ends as soon as the entity is
            // gone or the check on it fails.
            Entity e = level.m_6815_(b.entityId);
            if (e == null || !e.m_6084_()) {
                bs.remove();
                continue;
            }
            // Drips fall on about one tick in three.
            if (random.m_188503_(3) == 0) {
                Vec3 pos = e.m_20182_().m_82520_(random.m_188583_() * e.m_20205_() * 0.3, e.m_20206_() * (0.3 + random.m_188500_() * 0.5), random.m_188583_() * e.m_20205_() * 0.3);
                spawn(level, new GoreParticleOptions(ModParticles.BLOOD.get(), b.r, b.g, b.b, 0.5f + random.m_188501_() * 0.4f), pos, new Vec3(0, -0.05, 0));
            }
        }
    }

    /** A piece landing hard splashes blood around it. */
    private static void splat(ClientLevel level, Limb l, Vec3 at) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < 6; i++) {
            spawn(level, new GoreParticleOptions(ModParticles.BLOOD.get(), l.r, l.g, l.b, 0.8f + random.m_188501_()),
                    at.m_82520_(0, 0.1, 0), randomDir(random).m_82542_(0.2, 0.0, 0.2).m_82520_(0.0, 0.12, 0.0));
        }
    }
    
    /* ======================== SPECIAL EFFECTS HERE =========================================================================================== */

    /** Renders the organs and then the torn-off parts with the target's real model and texture. */
    public static void render(RenderLevelStageEvent event) {
        OrganFx.render(event);
        if (LIMBS.isEmpty())
            return;
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        float pt = event.getPartialTick();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        for (Limb l : LIMBS) {
            Vec3 p = l.prevPos.m_165921_(l.pos, pt);
            /* In its last second a piece sinks into the ground. */
            float sink = l.age > l.life - 20 ? (l.age - (l.life - 20) + pt) / 20f * 0.5f : 0f;

            pose.m_85836_();
            pose.m_85837_(p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_ - sink, p.f_82481_ - cam.f_82481_);
            if (l.tipAxis != null) {
                // The tip is squared before scaling to a quarter turn, so the fall starts slow and
                // ends fast.
                float tp = Mth.m_14179_(pt, l.prevTip, l.tip);
                pose.m_252781_(new Quaternionf().fromAxisAngleRad(l.tipAxis, (float) (Math.PI / 2) * tp * tp));
            }
            /* Body facing, then the piece's own tumble, then the model's flipped pixel space (negative scale) and the part's rest rotation. */
            pose.m_252781_(Axis.f_252436_.m_252977_(180 - l.bodyYaw));
            pose.m_252781_(new Quaternionf(l.prevSpin).slerp(l.spin, pt));
            // Mirroring x and y matches the model's pixel space, where y points down and x is
            // flipped.
            pose.m_85841_(-l.scale, -l.scale, l.scale);
            pose.m_252781_(new Quaternionf().rotationZYX(l.baseZ, l.baseY, l.baseX));

            /* Draw the part at the origin with its own pose zeroed, since the rotation is already applied above. */
            int light = LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(p));
            ModelPart part = l.part;
            float ox = part.f_104200_, oy = part.f_104201_, oz = part.f_104202_, oxRot = part.f_104203_, oyRot = part.f_104204_, ozRot = part.f_104205_;
            boolean wasVisible = part.f_104207_;
            // The part is drawn with its own offsets and rotations zeroed because the pose stack
            // already carries them. The flag saved in wasVisible is forced true while drawing. All seven
            // values are restored in the finally block, even if drawing throws.
            part.f_104200_ = part.f_104201_ = part.f_104202_ = part.f_104203_ = part.f_104204_ = part.f_104205_ = 0;
            part.f_104207_ = true;
            try {
                part.m_104301_(pose, buffer.m_6299_(RenderType.m_110458_(l.texture)), light, OverlayTexture.f_118083_);
                if (l.bleeds) { /* Red wash, strongest when freshly torn off, fading with age. */
                    // The wash alpha starts at 0.35 and shrinks over 400 ticks. Since a piece
                    // lives at most 279 ticks, it still has about 0.11 at the end.
                    part.m_104306_(pose, buffer.m_6299_(RenderType.m_110473_(l.texture)), light, OverlayTexture.f_118083_,
                            l.r * 1.4f, l.g, l.b, 0.35f * Math.max(0, 1 - l.age / 400f));
                }
            } finally { /* the model is shared, so put its pose back */
                // The model parts are shared with the living renderer, so any pose left changed
                // would distort later draws.
                part.f_104200_ = ox;
                part.f_104201_ = oy;
                part.f_104202_ = oz;
                part.f_104203_ = oxRot;
                part.f_104204_ = oyRot;
                part.f_104205_ = ozRot;
                part.f_104207_ = wasVisible;
            }
            pose.m_85849_();
        }
        buffer.m_109911_();
    }

    /* ======================== HELPERS HERE =================================================================================================== */

    private static void spawn(ClientLevel level, GoreParticleOptions options, Vec3 at, Vec3 velocity) {
        level.m_7106_(options, at.f_82479_, at.f_82480_, at.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
    }

    /** A small random spread of the given particle type around a point. */
    private static void burst(ClientLevel level, ParticleOptions type,
                              Vec3 center, int count, double spread, double speed) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            level.m_7106_(type, center.f_82479_ + random.m_188583_() * spread, center.f_82480_ + random.m_188583_() * spread,
                    center.f_82481_ + random.m_188583_() * spread, 0, 0, 0);
        }
    }

    private static Vec3 randomDir(RandomSource random) {
        return new Vec3(random.m_188583_(), random.m_188583_(), random.m_188583_()).m_82541_();
    }

    /** Clears all gore state, e.g. when leaving the world. */
    public static void clear() {
        OrganFx.clear();
        BLOODY.clear();
        LIMBS.clear();
        BLEEDERS.clear();
    }

    private GoreFx() {}
}
