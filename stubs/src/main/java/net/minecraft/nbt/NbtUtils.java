// Stand-in for Minecraft 1.20.1: NBT form of block positions and block states.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class NbtUtils {
    public static CompoundTag m_129224_(BlockPos p) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", p.m_123341_()); t.m_128405_("Y", p.m_123342_()); t.m_128405_("Z", p.m_123343_());
        return t;
    }
    public static BlockPos m_129239_(CompoundTag t) { return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z")); }

    /** "Name" is the block's registry id (when the block is registered); "Id" the state id, used when the name does not resolve. */
    public static CompoundTag m_129202_(BlockState s) {
        CompoundTag t = new CompoundTag();
        ResourceLocation name = BuiltInRegistries.f_256975_.m_7981_(s.m_60734_());
        if (name != null) t.m_128359_("Name", name.toString());
        t.m_128405_("Id", Block.m_49956_(s));
        return t;
    }
    public static BlockState m_247651_(HolderLookup<Block> blocks, CompoundTag t) {
        BlockState byId = Block.m_49803_(t.m_128451_("Id"));
        if (!t.m_128425_("Name", 8)) return byId;
        var h = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, new ResourceLocation(t.m_128461_("Name"))));
        if (h.isEmpty()) return byId;
        Block b = h.get().m_203334_();
        return t.m_128441_("Id") && byId.m_60734_() == b ? byId : b.m_49966_();
    }
}
