/*
 * A zombie killed by Herobrine's punch must be gone on the server, and gore particles must exist
 * on the client.
 */
package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import com.elretra.herobrinepowers.client.particle.GoreParticle;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class GoreTest {

    @Test
    void aPunchedZombiesGoreDeathReachesTheClient() throws Exception {
        Game.play("/herobrine on", "tick 60", "spawn zombie 0.5 -60 2.5", "look 0 20", "press punch", "tick 6");
        var host = Game.host();
        // No zombie may be left that passes the living check.
        assertTrue(host.level.allEntities().stream().noneMatch(e -> e instanceof Zombie && e.m_6084_()), "the zombie died");
        // Only a GoreParticle counts, so other particles from the punch do not satisfy this.
        assertTrue(host.mc.particleEngine.particles().stream().anyMatch(p -> p instanceof GoreParticle),
                "blood particles on the client");
    }
}
