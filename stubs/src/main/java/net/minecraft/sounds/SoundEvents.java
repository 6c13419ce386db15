// Stand-in for Minecraft 1.20.1: the vanilla sounds the mod plays (ids keep the SRG field names).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Nothing here is entered in a registry; Minecraft registers each sound event in the sound event
 * registry.
 */
public class SoundEvents {
    public static final SoundEvent f_11668_ = s("f_11668_"), f_11678_ = s("f_11678_"), f_11701_ = s("f_11701_"), f_11702_ = s("f_11702_");
    public static final SoundEvent f_11705_ = s("f_11705_"), f_11736_ = s("f_11736_"), f_11737_ = s("f_11737_"), f_11738_ = s("f_11738_");
    public static final SoundEvent f_11739_ = s("f_11739_"), f_11851_ = s("f_11851_"), f_11852_ = s("f_11852_"), f_11874_ = s("f_11874_");
    public static final SoundEvent f_11880_ = s("f_11880_"), f_11886_ = s("f_11886_"), f_11913_ = s("f_11913_"), f_11923_ = s("f_11923_");
    public static final SoundEvent f_11936_ = s("f_11936_"), f_11937_ = s("f_11937_"), f_11964_ = s("f_11964_"), f_12049_ = s("f_12049_");
    public static final SoundEvent f_12052_ = s("f_12052_"), f_12054_ = s("f_12054_"), f_12089_ = s("f_12089_"), f_12090_ = s("f_12090_");
    public static final SoundEvent f_12288_ = s("f_12288_"), f_12316_ = s("f_12316_"), f_12317_ = s("f_12317_"), f_12319_ = s("f_12319_");
    public static final SoundEvent f_12388_ = s("f_12388_"), f_12389_ = s("f_12389_"), f_12404_ = s("f_12404_"), f_12521_ = s("f_12521_");
    public static final SoundEvent f_12563_ = s("f_12563_"), f_12601_ = s("f_12601_"), f_12644_ = s("f_12644_"), f_215771_ = s("f_215771_");
    public static final SoundEvent f_215772_ = s("f_215772_"), f_215781_ = s("f_215781_"), f_276532_ = s("f_276532_");
    public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(
            ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("sound_event")), new ResourceLocation("f_11689_")), s("f_11689_"));

    private static SoundEvent s(String id) { return new SoundEvent(new ResourceLocation(id)); }
}
