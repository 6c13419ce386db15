// Stand-in for Minecraft 1.20.1: creeper (the charged state a lightning strike gives).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Creeper extends Mob {
    private boolean powered;
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    public boolean m_7090_() { return powered; }
    /**
     * This ignores the direction, where Minecraft stores it to start or stop the fuse.
     */
    public void m_32283_(int dir) { }
    @Override public void m_8038_(ServerLevel level, LightningBolt bolt) { super.m_8038_(level, bolt); powered = true; }
    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("powered", powered); }
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); powered = tag.m_128471_("powered"); }
}
