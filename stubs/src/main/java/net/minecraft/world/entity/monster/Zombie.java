// Stand-in for Minecraft 1.20.1: the Zombie mob class: hunts the nearest player it can see (within 16 blocks scaled by the player's visibility), walks to it and hits it in reach.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends net.minecraft.world.entity.Mob {
    private int attackCd;
    private boolean chasing;
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    @Override public void m_8119_() {
        if (!m_9236_().f_46443_ && !m_21525_() && m_6084_()) hunt();
        super.m_8119_();
    }

    /**
     * Only players are targeted. Minecraft's zombie also goes after villagers, iron golems and
     * turtles.
     */
    private void hunt() {
        if (attackCd > 0) attackCd--;
        LivingEntity t = m_5448_();
        if (t instanceof Player p && (!p.m_6084_() || p.m_7500_() || p.m_5833_() || m_20270_(p) > 35 || p.visibilityPercent(this) <= 0)) m_6710_(t = null);
        if (t == null && f_19797_ % 10 == 0) {
            Player best = null;
            for (Player p : m_9236_().m_6907_()) {
                if (!p.m_6084_() || p.m_7500_() || p.m_5833_()) continue;
                double d = m_20270_(p);
                if (d <= 16 * p.visibilityPercent(this) && (best == null || d < m_20270_(best)) && m_142582_(p)) best = p;
            }
            if (best != null) m_6710_(best);
            t = m_5448_();
        }
        if (!(t instanceof Player)) {
            if (chasing) m_21573_().m_26573_();
            chasing = false;
            return;
        }
        chasing = true;
        if (f_19797_ % 4 == 0) m_21573_().m_5624_(t, 1.0);
        m_21563_().m_24960_(t, 30, 30);
        if (attackCd <= 0 && m_20270_(t) <= m_20205_() * 0.5 + t.m_20205_() * 0.5 + 1.1 && m_142582_(t)) {
            attackCd = 20;
            m_7327_(t);
        }
    }
}
