// Stand-in for Minecraft 1.20.1: a dropped item stack (pickup delay, despawn age unless unlimited) that falls, slides and rests on blocks.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay;
    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z); m_146867_(); item = stack;
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
    }
    public ItemStack m_32055_() { return item; }
    public void m_32010_(int t) { pickupDelay = t; }
    public void m_149678_() { age = Short.MIN_VALUE; }
    /**
     * Unlike Minecraft, nearby matching stacks never merge here.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) travel(0.04, 0.98, 0.98, 0.6 * 0.98);
        if (item.m_41619_()) { m_146870_(); return; }
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        if (age != Short.MIN_VALUE && ++age >= 6000 && !m_9236_().f_46443_) m_146870_();
    }
    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag tag) { age = tag.m_128451_("Age"); pickupDelay = tag.m_128451_("PickupDelay"); if (tag.m_128441_("Item")) item = ItemStack.m_41712_(tag.m_128469_("Item")); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Age", age); tag.m_128405_("PickupDelay", pickupDelay); tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
}
