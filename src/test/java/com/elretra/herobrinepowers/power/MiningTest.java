/*
 * Compares mining stone bare-handed as a human and as Herobrine, in the same world.
 */
package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class MiningTest {

    @Test
    void herobrineDigsStoneBareHandedAndKeepsIt() throws Exception {
        BlockPos stone = new BlockPos(0, -59, 2);
        // A human holds attack for 20 ticks at the same block, and the stone must still be there.
        Game.play("setblock 0 -59 2 stone", "look 0 20", "hold attack", "tick 20", "release attack", "tick 1");
        assertSame(Blocks.f_50069_, Game.host().level.m_8055_(stone).m_60734_(), "a human's bare hand barely scratches stone");
        // As Herobrine, three ticks of attack must be enough to break the block.
        Game.play("/herobrine on", "tick 80", "hold attack", "tick 3", "release attack", "tick 1");
        assertTrue(Game.host().level.m_8055_(stone).m_60795_(), "Herobrine breaks it within three ticks");
        // The drop must be the stone item itself, so mining must not turn the block into another
        // drop.
        assertTrue(Game.host().level.allEntities().stream().anyMatch(e -> e instanceof ItemEntity i
                && i.m_32055_().m_41720_() == Blocks.f_50069_.m_5456_()), "and it drops");
    }
}
