// Stand-in for Minecraft 1.20.1: keys of the vanilla creative tabs (the two the mod lists its item in, and one more).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    /** Every tab, in display order; the host builds each one's contents. */
    public static final List<ResourceKey<CreativeModeTab>> ALL = new ArrayList<>();
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    private static ResourceKey<CreativeModeTab> key(String id) { ResourceKey<CreativeModeTab> k = ResourceKey.m_135785_(ResourceKey.<CreativeModeTab>m_135788_(new ResourceLocation("creative_mode_tab")), new ResourceLocation("minecraft", id)); ALL.add(k); return k; }
}
