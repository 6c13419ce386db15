/*
 * Declares eight resource keys, all in the herobrinepowers namespace, for damage types defined in
 * JSON data. Its source method resolves one of these keys against the level's registry and returns
 * a DamageSource tied to the attacking entity.
 */
package com.elretra.herobrinepowers.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Custom damage types (named, data-driven JSON). */
public final class ModDamageTypes {

    private ModDamageTypes() {}

    public static final ResourceKey<DamageType> LASER = key("laser");
    public static final ResourceKey<DamageType> SUPER_PUNCH = key("super_punch");
    public static final ResourceKey<DamageType> TELEKINESIS = key("telekinesis");
    public static final ResourceKey<DamageType> CRUSH = key("crush");
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    /**
     * The field name differs from the id: the key here is omega_beam, and STORM below uses
     * storm_caller.
     */
    public static final ResourceKey<DamageType> OMEGA = key("omega_beam");
    public static final ResourceKey<DamageType> HELLFIRE = key("hellfire");
    public static final ResourceKey<DamageType> STORM = key("storm_caller");

    private static ResourceKey<DamageType> key(String name) {
        // For example, key("laser") yields the key herobrinepowers:laser in the damage type
        // registry.
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("herobrinepowers", name));
    }

    public static DamageSource source(Level level, ResourceKey<DamageType> key, Entity attacker) {
        // The type is looked up in the level's own registry, so it comes from whatever damage type
        // data that world has loaded.
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), attacker);
    }
}
