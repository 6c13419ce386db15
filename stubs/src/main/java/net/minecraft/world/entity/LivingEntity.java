// Stand-in for Minecraft 1.20.1: living entities (health, attributes, effects, hands, hurt/death through Forge events, head/body rotation).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * A missing attribute reads as 0 here, where Minecraft throws. Damage is cut only by Resistance
 * (20% per level), with no armor or enchantment reduction, and fall damage ignores Jump Boost.
 * Death only sets dead and removes the entity about 20 ticks later, with no drops or experience. A
 * stronger or longer effect replaces the old instance outright instead of merging into it. Saving
 * writes only Health and DeathTime, not effects, attributes or held items.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new HashMap<>();
    private float health;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public int f_20919_, hurtTime, swingTime;
    public boolean swinging, dead, fallFlying;
    public float lastHurt;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_, type.maxHealth));
        attributes.put(Attributes.f_22279_, new AttributeInstance(Attributes.f_22279_, type.speed));
        if (type.attackDamage >= 0) attributes.put(Attributes.f_22281_, new AttributeInstance(Attributes.f_22281_, type.attackDamage));
        health = type.maxHealth;
    }

    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); tag.m_128405_("DeathTime", f_20919_); }
    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); f_20919_ = tag.m_128451_("DeathTime"); }
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    public RandomSource m_217043_() { return f_19796_; }

    // health and attributes
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0f, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return health <= 0; }
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    public double m_21133_(Attribute a) { AttributeInstance i = attributes.get(a); return i == null ? 0 : i.m_22135_(); }
    public boolean m_6162_() { return false; }
    public float m_6134_() { return m_6162_() ? 0.5f : 1.0f; }

    // effects
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.m_19544_());
        if (old != null && (e.m_19564_() < old.m_19564_() || e.m_19564_() == old.m_19564_()
                && (old.m_267577_() || !e.m_267577_() && e.m_19557_() <= old.m_19557_()))) return false;
        effects.put(e.m_19544_(), e); effectsChanged(); return true;
    }
    public boolean m_21195_(MobEffect e) { boolean had = effects.remove(e) != null; effectsChanged(); return had; }
    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    private void effectsChanged() { if (effects.containsKey(MobEffects.f_19609_)) m_6842_(true); }
    private void tickEffects() {
        boolean invis = effects.containsKey(MobEffects.f_19609_);
        effects.values().removeIf(e -> !e.tick());
        if (invis && !effects.containsKey(MobEffects.f_19609_)) m_6842_(false);
    }

    // hands
    public ItemStack m_21120_(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.f_41583_); }
    public void m_21008_(InteractionHand hand, ItemStack s) { hands.put(hand, s); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public void m_6674_(InteractionHand hand) { swinging = true; swingTime = 0; }
    public boolean m_21255_() { return fallFlying; }

    // rotation
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float r) { f_20885_ = r; }
    @Override public void m_5618_(float r) { f_20883_ = r; }
    @Override public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        super.m_7678_(x, y, z, yRot, xRot); f_20883_ = f_20884_ = f_20885_ = f_20886_ = yRot;
    }

    /** How visible this is to the looker (1, or 0.07 while invisible), as LivingVisibilityEvent leaves it. */
    public double visibilityPercent(Entity looker) {
        net.minecraftforge.event.entity.living.LivingEvent.LivingVisibilityEvent ev = new net.minecraftforge.event.entity.living.LivingEvent.LivingVisibilityEvent(this, looker, m_20145_() ? 0.07 : 1.0);
        MinecraftForge.EVENT_BUS.post(ev);
        return ev.getVisibilityModifier();
    }
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_()) return false;
        Vec3 a = m_146892_(), b = e.m_146892_();
        if (b.m_82554_(a) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(a, b, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // damage
    @Override public boolean m_6469_(DamageSource src, float amount) {
        if (m_6673_(src) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, src, amount))) return false;
        if (m_5825_() && src.m_269533_(DamageTypeTags.f_268745_)) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(src, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount; f_19802_ = 20; hurtTime = 10;
            m_6475_(src, amount);
        }
        f_19864_ = true;
        if (m_21224_()) m_6667_(src);
        return true;
    }
    protected void m_6475_(DamageSource src, float amount) {
        LivingHurtEvent ev = new LivingHurtEvent(this, src, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        amount = ev.getAmount();
        MobEffectInstance res = effects.get(MobEffects.f_19606_);
        if (res != null) amount *= Math.max(0f, 1f - 0.2f * (res.m_19564_() + 1));
        if (amount <= 0) return;
        m_21153_(health - amount);
    }
    public void m_6667_(DamageSource src) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, src))) return;
        if (m_213877_() || dead) return;
        dead = true;
    }
    /** Whether this side integrates the entity's motion (the server for its entities; players are moved by their client). */
    protected boolean movesItself() { return !m_9236_().f_46443_; }
    @Override public boolean m_142535_(float distance, float multiplier) {
        LivingFallEvent ev = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        int dmg = (int) Math.ceil((ev.getDistance() - 3f) * ev.getDamageMultiplier());
        return dmg > 0 && m_6469_(m_269291_().fall(), dmg);
    }
    @Override public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    @Override public void m_8119_() {
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        super.m_8119_();
        if (movesItself()) travel(0.08, 0.98, 0.91, 0.6 * 0.91);
        if (m_9236_().f_46443_) return;
        if (f_19802_ > 0) f_19802_--;
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        tickEffects();
        if (m_21224_() && ++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }
}
