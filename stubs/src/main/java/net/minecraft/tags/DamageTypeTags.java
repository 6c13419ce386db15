// Stand-in for Minecraft 1.20.1: the vanilla damage type tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only five tags here; Minecraft's class defines many more.
 */
public class DamageTypeTags {
    public static final TagKey<DamageType> f_268549_ = t("is_fall"), f_268745_ = t("is_fire"), f_268419_ = t("is_freezing"),
            f_268415_ = t("is_explosion"), f_268581_ = t("is_drowning");

    private static TagKey<DamageType> t(String id) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(id)); }
}
