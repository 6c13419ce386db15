// Stand-in for Minecraft 1.20.1: a stack of items (item, count), its use, and NBT by registry id.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41774_(int n) { count -= n; }
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); }
    /**
     * Only id and count are written, with Count as an int. Minecraft writes the count as a byte
     * and adds the stack's own tag.
     */
    public CompoundTag m_41739_(CompoundTag tag) { tag.m_128359_("id", String.valueOf(Items.idOf(m_41720_()))); tag.m_128405_("Count", m_41613_()); return tag; }
    public static ItemStack m_41712_(CompoundTag tag) { Item i = Items.byId(tag.m_128461_("id")); return i == null ? f_41583_ : new ItemStack(i, tag.m_128451_("Count")); }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
