/*
 * Checks that the storm strike digs a crater but flings no block that carries block entity data.
 */
package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.FallingBlockEntity;
import org.junit.jupiter.api.Test;

/** The storm strike's crater. */
class StormCallerTest {

    /**
     * Every block in the cube is a chest, so the only block that could be flung is a chest.
     */
    @Test
    void theStrikeCratersButFlingsNoBlockWithBlockEntityData() throws Exception {
        // A cube of chests in the air, so the crater holds nothing else.
        for (int x = -1; x <= 1; x++)
            for (int y = -52; y <= -50; y++)
                for (int z = 6; z <= 8; z++) Game.play("setblock " + x + " " + y + " " + z + " chest");
        Game.play("/herobrine on", "tick 60", "look 0 -53.3", "press storm", "tick 32");
        var level = Game.host().level;
        // (0, -51, 6) is on the cube's near face, and after the strike it must be air.
        assertTrue(level.m_8055_(new BlockPos(0, -51, 6)).m_60795_());
        // Each falling block is saved to NBT and its block state name is read; none may be a
        // chest.
        assertTrue(level.allEntities().stream().filter(FallingBlockEntity.class::isInstance)
                .noneMatch(e -> e.m_20240_(new CompoundTag()).m_128469_("BlockState").m_128461_("Name").equals("minecraft:chest")));
    }
}
