/*
 * Herobrine makes a zombie his thrall, and the thrall must find and kill a pig.
 */
package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

class MindControlTest {

    @Test
    void aThrallWalksToAPigAndKillsIt() throws Exception {
        // The zombie at (0.5, 6.5) and the pig at (6.5, 10.5) are about 7.2 blocks apart, which
        // the thrall has 150 ticks to cover.
        Game.play("/herobrine on", "tick 80", "spawn zombie 0.5 -60 6.5", "spawn pig 6.5 -60 10.5", "tick 1",
                "look 0 5", "press mind_control", "tick 150");
        var level = Game.host().level;
        var zombie = level.allEntities().stream().filter(e -> e.m_6095_() == EntityType.f_20501_).findFirst().orElseThrow();
        // A thrall record must exist for the zombie.
        assertNotNull(MindControl.thrall(zombie), "the zombie is a thrall");
        // No living pig may be left.
        assertTrue(level.allEntities().stream().noneMatch(e -> e.m_6095_() == EntityType.f_20510_ && e.m_6084_()), "the pig is dead");
    }
}
