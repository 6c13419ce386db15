package com.elretra.herobrinepowers.debug;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import org.junit.jupiter.api.Test;

class SelfTestTest {

    @Test
    void allScriptedChecksPassThenTheServerHalts() throws Exception {
        // Read once when SelfTest loads, so it must be set before the host starts (this class has its own JVM).
        System.setProperty("herobrinepowers.selftest", "true");
        String[] played = Game.playLogged("tick 500");
        String out = played[0], text = played[1];
        assertTrue(text.contains("SELFTEST RESULT 65 passed, 0 failed"), text);
        assertFalse(text.contains("SELFTEST FAIL"), text);
        assertTrue(out.contains("The game has stopped."), out);
    }
}
