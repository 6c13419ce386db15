package com.elretra.herobrinepowers.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Spawns real {@link FallingBlockEntity falling blocks} that drop as items and hurt entities they land on.
 */
public final class FallingBlocks {
    /**
     * @param initialVelocity launch velocity (upward burst and/or horizontal component)
     * @return the spawned entity, or null if the entity could not be created
     */
    public static FallingBlockEntity spawn(ServerLevel level, Vec3 pos, BlockState state, Vec3 initialVelocity) {
        // The factory may return null; callers must handle a null result as "nothing spawned".
        var block = EntityType.f_20450_.m_20615_(level);
        if (block == null) {
            return null;
        }
        var tag = new CompoundTag();
        // The tag is filled from the new entity first, and only the keys below are overwritten
        // before it is read back, so every other field keeps the entity's own value.
        block.m_20240_(tag);
        tag.m_128365_("BlockState", NbtUtils.m_129202_(state));
        tag.m_128405_("Time", 1);
        tag.m_128379_("DropItem", true);
        tag.m_128379_("HurtEntities", true);
        // Landing damage grows 2 per block fallen and is capped at 20, so a fall of 5 blocks hits
        // for 10 and one of 10 or more blocks hits for 20.
        tag.m_128350_("FallHurtAmount", 2.0f);
        tag.m_128405_("FallHurtMax", 20);
        block.m_20258_(tag);

        // The entity is placed half a block below the given point.
        block.m_6034_(pos.f_82479_, pos.f_82480_ - 0.5, pos.f_82481_);
        // The previous position is set equal to the new one so the first tick starts with no
        // movement between the two.
        block.f_19854_ = block.m_20185_();
        block.f_19855_ = block.m_20186_();
        block.f_19856_ = block.m_20189_();
        block.m_20256_(initialVelocity);
        level.m_7967_(block);
        return block;
    }

    /**
     * Static helper only; no instances.
     */
    private FallingBlocks() {
    }
}
