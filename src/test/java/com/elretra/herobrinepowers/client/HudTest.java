/*
 * Reads the HUD text while Herobrine holds a zombie with telekinesis, then again in flight.
 */
package com.elretra.herobrinepowers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import org.junit.jupiter.api.Test;

/** The powers HUD with something held, then with the flight instrument. */
class HudTest {

    @Test
    void hudShowsEveryPowerAndWhatIsHeld() throws Exception {
        Game.play("/herobrine on", "tick 60", "spawn zombie 0.5 -60 4.5", "tick 2", "look 0 15");
        String hud = Game.play("press telekinesis", "tick 3", "hud");
        assertTrue(hud.startsWith("HEROBRINE  IMMORTAL\n"), hud);
        // Each row must be followed by a newline, so the status word has to match exactly; "V
        // Flight" passes only while not flying.
        for (String row : new String[] {"V  Flight", "R  Super Punch  READY", "Z  Laser Eyes", "G  Telekinesis  HOLD",
                "B/LMB  Throw", "O  Omega Beam  READY", "H  Mind Control", "I  Vanish", "J  Fire Burst  READY", "K  Storm Caller  READY"}) {
            assertTrue(hud.contains(row + "\n"), row + " in\n" + hud);
        }
        // The held target's name must be the last line.
        assertTrue(hud.endsWith("Telekinesis: Zombie\n"), hud);

        String flying = Game.play("press flight", "tick 3", "hud");
        // In flight the row gains ON, and the flight instrument shows a Mach readout and the
        // height on its own line.
        assertTrue(flying.contains("V  Flight  ON\n") && flying.contains("b/s  Mach ") && flying.contains("\nY -60\n"), flying);
    }
}
