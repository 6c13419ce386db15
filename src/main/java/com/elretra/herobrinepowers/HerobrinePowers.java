package com.elretra.herobrinepowers;

import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.registry.ModEntities;
import com.elretra.herobrinepowers.registry.ModItems;
import com.elretra.herobrinepowers.registry.ModParticles;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Mod entry point: registries and configs on the mod bus, and the network channel. */
@Mod("herobrinepowers")
public final class HerobrinePowers {

    public static final Logger LOGGER = LoggerFactory.getLogger("herobrinepowers");

    public HerobrinePowers() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        // Packets get their ids here, before anything can be sent.
        Net.register();
    }
}
