/*
 * Herobrine grabs a pig with right-click and throws it with the throw key.
 */
package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

class HandGrabTest {

    @Test
    void rightClickGrabsAMobAndThrowHurlsIt() throws Exception {
        Game.play("/herobrine on", "tick 60", "spawn pig 0.5 -60 2.5", "look 0 35", "use", "tick 5");
        var p = Game.host().player;
        Entity pig = PowerManager.get(p).handHeld;
        // The grabbed entity is read from the player's power state.
        assertNotNull(pig, "the pig is held");
        // The held pig must have gravity off.
        assertTrue(pig.m_20068_());
        Game.play("press throw", "tick 10");
        assertNull(PowerManager.get(p).handHeld);
        // The pig spawned at z 2.5, so a z past 5 means it moved at least 2.5 blocks forward.
        assertTrue(pig.m_20189_() > 5, "thrown forward: z = " + pig.m_20189_());
    }
}
