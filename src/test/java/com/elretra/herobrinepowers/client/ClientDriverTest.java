package com.elretra.herobrinepowers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import org.junit.jupiter.api.Test;

/** The client self-test drives keys, camera and screenshots to its end and stops the game. */
class ClientDriverTest {

    @Test
    void clientSelfTestRunsToDoneAndStops() throws Exception {
        // Read once when ClientSelfTest loads, so it is set before the host starts (own JVM per class).
        System.setProperty("herobrinepowers.clientselftest", "true");
        String[] played = Game.playLogged("tick 600");
        String out = played[0], text = played[1];
        assertTrue(out.contains("You are Herobrine.") && out.contains("The game has stopped."), out);
        assertEquals(21, text.split("CLIENTTEST screenshot ", -1).length - 1, text);
        assertTrue(text.contains("CLIENTTEST screenshot 21_hero_landing_1") && text.contains("CLIENTTEST done"), text);
    }
}
