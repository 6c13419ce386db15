package com.elretra.herobrinepowers.debug;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class SelfTestTest {

    @Test
    void allScriptedChecksPassThenTheServerHalts() throws Exception {
        // Read once when SelfTest loads, so it must be set before the host starts (this class has its own JVM).
        System.setProperty("herobrinepowers.selftest", "true");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // SLF4J simple logs to System.err: tee it while the script runs.
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(byte[] b, int off, int len) { log.write(b, off, len); err.write(b, off, len); }
            @Override public void write(int b) { log.write(b); err.write(b); }
        }, true, StandardCharsets.UTF_8));
        String out;
        try {
            Game.host();
            out = Game.play("tick 500");
        } finally {
            System.setErr(err);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("SELFTEST RESULT 65 passed, 0 failed"), text);
        assertFalse(text.contains("SELFTEST FAIL"), text);
        assertTrue(out.contains("The game has stopped."), out);
    }
}
