// Stand-in for Minecraft 1.20.1: an item kind (properties, use, foil, tooltip).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        public Properties m_41487_(int n) { maxStackSize = n; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        public Properties m_41486_() { fireResistant = true; return this; }
    }
    private final int maxStackSize;
    private final Rarity rarity;
    private final boolean fireResistant;
    public Item(Properties p) { maxStackSize = p.maxStackSize; rarity = p.rarity; fireResistant = p.fireResistant; }
    public int m_41459_() { return maxStackSize; }
    public Rarity m_41460_(ItemStack stack) { return rarity; }
    public boolean m_41475_() { return fireResistant; }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    public boolean m_5812_(ItemStack stack) { return false; }
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { }
    @Override public String toString() { String id = Items.idOf(this); return id != null ? id : super.toString(); }
}
