/*
 * Runs the /herobrine command through the console on the shared host and checks its feedback text,
 * its player count, target selection and the permission check. The second test lowers the player's
 * permission level and sets it back itself.
 */
package com.elretra.herobrinepowers.command;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import org.junit.jupiter.api.Test;

class HerobrineCommandTest {

    @Test
    void turnsPlayersIntoHerobrineAndBack() throws Exception {
        String on = Game.play("/herobrine on", "tick 60");
        // indexOf gives -1 for missing text, so this only checks the order; the next line checks
        // that the greeting is present at all.
        assertTrue(on.indexOf("Transforming 1 player(s)") < on.indexOf("You are Herobrine."), on);
        assertTrue(on.contains("You are Herobrine."), on);
        String off = Game.play("/herobrine off", "tick 30");
        assertTrue(off.contains("Reverting 1 player(s)") && off.contains("You are human again."), off);
        // A player named Dev exists in the host, so targeting it counts one player.
        String target = Game.play("/herobrine on Dev", "tick 60");
        assertTrue(target.contains("Transforming 1 player(s)") && target.contains("You are Herobrine."), target);
        // Already Herobrine: nobody is counted.
        assertTrue(Game.play("/herobrine on").contains("Transforming 0 player(s)"));
    }

    @Test
    void refusesMissingArgumentsUnknownPlayersAndNonOperators() throws Exception {
        assertTrue(Game.play("/herobrine").contains("Unknown or incomplete command"));
        assertTrue(Game.play("/herobrine on Nobody").contains("No player was found"));
        // At level 1 the command is refused as unknown; the level goes back to 4 before any
        // assertion, so a failure cannot leave the lowered level for the next test.
        Game.host().player.permissionLevel = 1;
        String out = Game.play("/herobrine on");
        Game.host().player.permissionLevel = 4;
        assertTrue(out.contains("Unknown or incomplete command") && !out.contains("Transforming"), out);
    }
}
