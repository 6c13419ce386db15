/*
 * Registers one item, the staff, through a deferred item register. The same class listens on the
 * MOD event bus and adds that item to two creative tabs while their contents are being built.
 */
package com.elretra.herobrinepowers.registry;

import com.elretra.herobrinepowers.item.PowerOfAThousandStevesItem;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Item registry; its single item is listed in two creative tabs. */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModItems {

    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "herobrinepowers");

    /** Single-stack, epic, fire-resistant staff. */
    public static final RegistryObject<Item> POWER_OF_A_THOUSAND_STEVES = ITEMS.register(
            "power_of_a_thousand_steves",
            () -> new PowerOfAThousandStevesItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * The event fires once per creative tab, so this method is called repeatedly and only acts for
     * the two tabs checked below.
     */
    @SubscribeEvent
    public static void onTabs(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by identity, so the staff is added only to these two tabs and no
        // other tab receives it.
        if (event.getTabKey() == CreativeModeTabs.f_256797_ || event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(POWER_OF_A_THOUSAND_STEVES);
        }
    }
}
