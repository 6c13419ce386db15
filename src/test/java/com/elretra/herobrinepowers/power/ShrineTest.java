/*
 * Builds the shrine and lights it: a 3 by 3 gold floor at y -61, netherrack on its centre, and
 * redstone torches at y -60. The power item must then drop above the floor.
 */
package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import com.elretra.herobrinepowers.registry.ModItems;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

class ShrineTest {

    @Test
    void flintAndSteelOnTheShrineGivesThePower() throws Exception {
        // Gold blocks span x -1..1 and z 3..5, centred under the netherrack at (0, -60, 4).
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = 3; dz <= 5; dz++) Game.play("setblock " + dx + " -61 " + dz + " gold_block");
        String out = Game.play("setblock 0 -60 4 netherrack", "setblock 1 -60 4 redstone_torch", "setblock -1 -60 4 redstone_torch",
                "setblock 0 -60 5 redstone_torch", "look 0 28", "give redstone_torch", "use", "tick 1",
                "give flint_and_steel", "look 0 9.5", "use", "tick 45");
        // The shrine's message must appear within 45 ticks of lighting it.
        assertTrue(out.contains("Something answers the shrine"), out);
        // The dropped power item must lie above y -60, so an item lying at floor height does not
        // count.
        assertTrue(Game.host().level.allEntities().stream().anyMatch(e -> e instanceof ItemEntity i
                && i.m_32055_().m_41720_() == ModItems.POWER_OF_A_THOUSAND_STEVES.get() && i.m_20186_() > -60), out);
    }
}
