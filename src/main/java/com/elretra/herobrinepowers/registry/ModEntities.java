/*
 * Holds a deferred register for entity types under the herobrinepowers namespace and adds one type
 * to it, the telekinesis structure entity. The type is created from its supplier when the register
 * runs.
 */
package com.elretra.herobrinepowers.registry;

import com.elretra.herobrinepowers.entity.TelekinesisStructureEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Entity types. */
public final class ModEntities {

    private ModEntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "herobrinepowers");

    /**
     * The builder uses TelekinesisStructureEntity::new in the MISC category with a 1.0 by 1.0
     * size, and both the registry name and the final string are telekinesis_structure.
     */
    public static final RegistryObject<EntityType<TelekinesisStructureEntity>> STRUCTURE =
            ENTITIES.register("telekinesis_structure", () -> EntityType.Builder
                    .<TelekinesisStructureEntity>m_20704_(TelekinesisStructureEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("telekinesis_structure"));
}
