// Stand-in for Minecraft 1.20.1: a chest's 27 slots, kept as a Container and saved as an "Items" list.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); m_6211_(); }
    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return items[slot]; }
    /**
     * The stack is kept as given; Minecraft also cuts a stack above the chest's limit of 64 down
     * to it.
     */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; m_6596_(); }
    public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }

    @Override protected void save(CompoundTag tag) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            items[i].m_41739_(t);
            list.add(t);
        }
        tag.m_128365_("Items", list);
    }
    @Override public void m_142466_(CompoundTag tag) {
        m_6211_();
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < items.length) items[slot] = ItemStack.m_41712_(t);
        }
    }
}
