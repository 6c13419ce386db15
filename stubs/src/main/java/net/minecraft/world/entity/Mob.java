// Stand-in for Minecraft 1.20.1: mobs (target through LivingChangeTargetEvent, no-AI, persistence, navigation (walks to its goal) and look goals, melee).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Unlike Minecraft, left-handedness is ignored here. Melee hits add Strength but no enchantment
 * damage, knockback or fire, and navigation walks straight at the goal instead of pathfinding.
 */
public class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean noAi, persistenceRequired;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity t) {
        LivingChangeTargetEvent ev = new LivingChangeTargetEvent(this, t);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        target = ev.getNewTarget();
    }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean b) { noAi = b; }
    public void m_21530_() { persistenceRequired = true; }
    public void m_21561_(boolean b) { }
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }

    public boolean m_7327_(Entity t) {
        float dmg = (float) m_21133_(Attributes.f_22281_);
        MobEffectInstance str = m_21124_(MobEffects.f_19600_);
        if (str != null) dmg += 3f * (str.m_19564_() + 1);
        m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
        return t.m_6469_(m_269291_().m_269333_(this), dmg);
    }

    @Override protected boolean movesItself() { return super.movesItself() && !noAi; }
    @Override public void m_8119_() {
        if (!noAi && !m_9236_().f_46443_ && m_6084_()) navigation.tick();
        super.m_8119_();
        if (!noAi && !m_9236_().f_46443_) { lookControl.tick(); if (target != null && !target.m_6084_()) target = null; }
    }
    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("NoAI", noAi); tag.m_128379_("PersistenceRequired", persistenceRequired); }
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); noAi = tag.m_128471_("NoAI"); persistenceRequired = tag.m_128471_("PersistenceRequired"); }
}
