// Stand-in for Minecraft 1.20.1: lightning bolt (lives a few ticks; unless visual only, strikes the entities around it once).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Unlike Minecraft's bolt, this one plays no thunder and lights no fire; it only strikes nearby
 * entities, then removes itself.
 */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;
    private final Set<Entity> hit = new HashSet<>();
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    public void m_20874_(boolean b) { visualOnly = b; }
    @Override public void m_8119_() {
        super.m_8119_();
        if (!visualOnly && m_9236_() instanceof ServerLevel sl && life >= 0) {
            AABB box = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3);
            for (Entity e : sl.m_6249_(this, box, Entity::m_6084_)) if (hit.add(e)) e.m_8038_(sl, this);
        }
        if (--life < -2) m_146870_();
    }
    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }
}
