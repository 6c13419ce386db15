// Stand-in for Minecraft 1.20.1: keys of the vanilla creative tabs the mod lists its item in.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    private static ResourceKey<CreativeModeTab> key(String id) { return ResourceKey.m_135785_(ResourceKey.<CreativeModeTab>m_135788_(new ResourceLocation("creative_mode_tab")), new ResourceLocation("minecraft", id)); }
}
