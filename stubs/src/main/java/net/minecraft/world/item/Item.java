// Stand-in for Minecraft 1.20.1: an item kind (properties, use, foil, tooltip).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    /**
     * These setters keep nothing, unlike Minecraft's, which store stack size, rarity and fire
     * resistance.
     */
    public static class Properties {
        public Properties m_41487_(int n) { return this; }
        public Properties m_41497_(Rarity r) { return this; }
        public Properties m_41486_() { return this; }
    }
    public Item(Properties p) { }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    public boolean m_5812_(ItemStack stack) { return false; }
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { }
    @Override public String toString() { String id = Items.idOf(this); return id != null ? id : super.toString(); }
}
