// Stand-in for Minecraft 1.20.1: a block type with the properties the mod reads, registered by id, with state ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private static final List<BlockState> STATES = new ArrayList<>();
    public final String id;
    public final float hardness;
    public final SoundType sound;
    public final VoxelShape shape, collision;
    public final boolean replaceable;
    /** Drops only when mined with the right tool (stone-like blocks). */
    public boolean requiresTool;
    private final BlockState defaultState;
    public Item item;

    public Block(String id, float hardness, SoundType sound, VoxelShape shape, VoxelShape collision, boolean replaceable) {
        this.id = id; this.hardness = hardness; this.sound = sound; this.shape = shape; this.collision = collision; this.replaceable = replaceable;
        // Each block gets exactly one state here, so a state id equals the block's registration
        // order; Minecraft gives a block one state per combination of its properties.
        defaultState = new BlockState(this, STATES.size());
        STATES.add(defaultState);
        BuiltInRegistries.f_256975_.register(new ResourceLocation(id), this);
    }
    public Block(String id, float hardness, SoundType sound) { this(id, hardness, sound, VoxelShape.BLOCK, VoxelShape.BLOCK, false); }

    public static Block byId(String id) { Blocks.f_50016_.hashCode(); return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }
    public BlockState m_49966_() { return defaultState; }
    public static int m_49956_(BlockState s) { return s == null ? 0 : s.id; }
    public static BlockState m_49803_(int id) { return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.f_50016_.m_49966_(); }

    public boolean isAir() { return false; }
    public FluidState fluid() { return FluidState.EMPTY; }
    public RenderShape renderShape() { return RenderShape.MODEL; }
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
    /** The block's item, made and registered under the block's id on first use (air has none). */
    public Item m_5456_() {
        if (item == null && !isAir()) { Item known = Items.REGISTRY.get(id); item = known != null ? known : Items.register(id, new Item(new Item.Properties())); }
        return item;
    }

    /** Drops the block's own item (when it has one) as an item entity at the centre of pos. */
    public static void m_49881_(BlockState s, Level level, BlockPos pos, BlockEntity be, Entity entity, ItemStack tool) {
        // Tool, entity and block entity are ignored and requiresTool is not checked, so one of the
        // block's own item always drops; Minecraft rolls the block's loot table with them.
        if (level.f_46443_ || s.m_60795_()) return;
        Item it = s.m_60734_().m_5456_();
        if (it == null) return;
        ItemEntity ie = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(it));
        ie.m_32010_(10);
        level.m_7967_(ie);
    }
    @Override public String toString() { return "Block{" + id + "}"; }
}
