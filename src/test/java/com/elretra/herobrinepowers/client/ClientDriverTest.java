package com.elretra.herobrinepowers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** Job 29: the client self-test drives keys, camera and screenshots to its end and stops the game. */
class ClientDriverTest {

    @Test
    void clientSelfTestRunsToDoneAndStops() throws Exception {
        // Read once when ClientSelfTest loads, so it is set before the host starts (own JVM per class).
        System.setProperty("herobrinepowers.clientselftest", "true");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(byte[] b, int off, int len) { log.write(b, off, len); err.write(b, off, len); }
            @Override public void write(int b) { log.write(b); err.write(b); }
        }, true, StandardCharsets.UTF_8));
        String out;
        try {
            Game.host();
            out = Game.play("tick 600");
        } finally {
            System.setErr(err);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("You are Herobrine.") && out.contains("The game has stopped."), out);
        assertEquals(21, text.split("CLIENTTEST screenshot ", -1).length - 1, text);
        assertTrue(text.contains("CLIENTTEST screenshot 21_hero_landing_1") && text.contains("CLIENTTEST done"), text);
    }
}
