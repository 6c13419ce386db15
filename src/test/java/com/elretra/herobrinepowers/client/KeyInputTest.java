package com.elretra.herobrinepowers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import org.junit.jupiter.api.Test;

/** A key press becomes an ActionPacket and the server acts on it. */
class KeyInputTest {

    @Test
    void punchAndLaserKeysReachTheServer() throws Exception {
        Game.play("/herobrine on", "tick 60", "spawn zombie 0.5 -60 2.5", "tick 2");
        assertTrue(Game.play("status").matches("(?s).* zombie at .* health 20.0/20.0 .*"));
        // Wind-up, then the cone hit: the zombie next to the player dies.
        String punched = Game.play("press punch", "tick 6", "status");
        assertFalse(punched.contains(" zombie ") && !punched.contains("dead"), punched);

        Game.play("spawn zombie 0.5 -60 8.5", "tick 2");
        String lasered = Game.play("hold laser", "tick 2", "status");
        assertTrue(lasered.matches("(?s).* zombie at [^\\n]* health 1\\d\\.\\d/20.0 [^\\n]*burning.*"), lasered);
        assertTrue(lasered.contains("lightning="), lasered);
        // Released: the server is told and the beams fade out.
        assertFalse(Game.play("release laser", "tick 10", "status").contains("lightning="));
    }
}
