// Stand-in for Minecraft 1.20.1: the vanilla items the mod names, and an id table of all items, block items included (registry ids are "namespace:path").
package net.minecraft.world.item;

import java.util.Map;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Map<String, Item> REGISTRY = ForgeRegistries.ITEMS.entries;
    public static final Item f_41852_ = register("minecraft:air", new Item(new Item.Properties()));
    public static final Item f_42409_ = register("minecraft:flint_and_steel", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42415_ = register("minecraft:diamond", new Item(new Item.Properties()));
    public static final Item f_42613_ = register("minecraft:fire_charge", new Item(new Item.Properties()));
    public static Item register(String id, Item item) { REGISTRY.put(id, item); return item; }
    /** The item by id; a block's id gives its block item. */
    public static Item byId(String id) {
        String k = id.contains(":") ? id : "minecraft:" + id;
        Item i = REGISTRY.get(k);
        net.minecraft.world.level.block.Block b = i == null ? net.minecraft.world.level.block.Block.byId(k) : null;
        return b != null && !b.isAir() ? b.m_5456_() : i;
    }
    public static String idOf(Item item) { for (Map.Entry<String, Item> e : REGISTRY.entrySet()) if (e.getValue() == item) return e.getKey(); return null; }
}
