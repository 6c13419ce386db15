/*
 * Checks what loading the mod leaves behind in the registries, config files, network channel and
 * creative tabs, and that its damage types and block tags are read from the mod's data. Both tests
 * get the same loader through Game.loader(), which loads only on its first call in this JVM, so
 * the tests may run in either order. No host or console is started here.
 */
package com.elretra.herobrinepowers;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.power.Telekinesis;
import com.elretra.herobrinepowers.registry.ModDamageTypes;
import com.elretra.herobrinepowers.registry.ModItems;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoaderTest {

    @Test
    void loadsTheModWithItsRegistriesConfigsAndChannel() throws Exception {
        // With no host started, this loads the mod alone for the client dist, with the config
        // folder inside the temporary game directory.
        host.Loader loader = Game.loader();
        assertInstanceOf(HerobrinePowers.class, loader.mod);
        // assertSame needs the registry to hold the very instance the mod's holder returns, not
        // just an equal item.
        assertSame(ModItems.POWER_OF_A_THOUSAND_STEVES.get(),
                ForgeRegistries.ITEMS.getValue("herobrinepowers:power_of_a_thousand_steves"));
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue("herobrinepowers:telekinesis_structure"));
        // The particle name is the failure message, so a failure shows which particle type is
        // missing.
        for (String p : List.of("blood", "blood_mist", "blood_pool", "gib")) {
            assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue("herobrinepowers:" + p), p);
        }
        // The list is compared in order, so the server config must be registered before the client
        // config, and there must be exactly these two.
        assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT), ModConfig.ALL.stream().map(ModConfig::getType).toList());
        for (ModConfig c : ModConfig.ALL) {
            assertTrue(c.getSpec().isLoaded());
            // Containing "=" shows each config file was written with at least one setting in the
            // game directory's config folder; the file name tags a failure.
            assertTrue(Files.readString(Game.gameDir.resolve("config").resolve(c.getFileName())).contains("="), c.getFileName());
        }
        // The message types are compared in order, so adding, dropping or reordering a packet
        // registration fails this line.
        assertEquals(List.of("ActionPacket", "PowerSyncPacket", "AnimPacket", "FxPacket", "ControlPacket"),
                Net.CHANNEL.messageTypes().stream().map(Class::getSimpleName).toList());
        // assertEquals fails on null, so the loader must keep an empty list for a tab the mod adds
        // nothing to.
        assertEquals(List.of(), loader.tabs.get(CreativeModeTabs.BUILDING_BLOCKS));
        // The mod's item must be the only entry in this tab.
        assertEquals(List.of(ModItems.POWER_OF_A_THOUSAND_STEVES.get()), loader.tabs.get(CreativeModeTabs.f_256797_));
    }

    @Test
    void readsDamageTypesAndBlockTagsFromTheModsData() throws Exception {
        Game.loader();
        var registry = Level.REGISTRIES.m_175515_(Registries.f_268580_);
        for (ResourceKey<DamageType> key : List.of(ModDamageTypes.LASER, ModDamageTypes.SUPER_PUNCH, ModDamageTypes.TELEKINESIS,
                ModDamageTypes.CRUSH, ModDamageTypes.SONIC_BOOM, ModDamageTypes.OMEGA, ModDamageTypes.HELLFIRE, ModDamageTypes.STORM)) {
            assertTrue(registry.m_254902_(key).isPresent(), key.toString());
        }
        // This key is expected to be absent, so ModDamageTypes.OMEGA has to be registered under
        // another path; looking up an absent key must throw.
        ResourceKey<DamageType> absent = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("herobrinepowers", "omega"));
        assertThrows(RuntimeException.class, () -> registry.m_246971_(absent));
        // One block inside the terrain tag and one outside it shows the tag file was read and does
        // not match every block.
        assertTrue(Blocks.f_50440_.m_49966_().m_204336_(Telekinesis.TERRAIN));
        assertFalse(Blocks.f_50705_.m_49966_().m_204336_(Telekinesis.TERRAIN));
    }
}
