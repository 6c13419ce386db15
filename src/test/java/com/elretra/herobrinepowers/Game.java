package com.elretra.herobrinepowers;

import host.Console;
import host.Host;
import host.Loader;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.api.distmarker.Dist;

/**
 * The mod as the host runs it, once per test class (each class gets its own JVM): the loader alone, or the whole
 * game driven through the console as a user types it.
 */
public final class Game {
    private static Loader loader;
    private static Host host;
    private static Console console;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static Path gameDir;

    public static synchronized Loader loader() throws Exception {
        if (loader == null) loader = host != null ? host.loader : Loader.load(Dist.CLIENT, dir().resolve("config"));
        return loader;
    }

    public static synchronized Host host() throws Exception {
        if (host == null) {
            host = new Host(dir());
            loader = host.loader;
            console = new Console(host, new PrintStream(OUT, true, StandardCharsets.UTF_8));
        }
        return host;
    }

    /** Types the lines into the console and returns what it printed. */
    public static String play(String... lines) throws Exception {
        host();
        OUT.reset();
        for (String line : lines) console.run(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /**
     * Starts the game and types the lines, copying what the mod logs (SLF4J simple writes to System.err) meanwhile;
     * returns the console output and the log.
     */
    public static String[] playLogged(String... lines) throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(byte[] b, int off, int len) { log.write(b, off, len); err.write(b, off, len); }
            @Override public void write(int b) { log.write(b); err.write(b); }
        }, true, StandardCharsets.UTF_8));
        try {
            host();
            String out = play(lines);
            return new String[] {out, log.toString(StandardCharsets.UTF_8)};
        } finally {
            System.setErr(err);
        }
    }

    /** Writes the server config file the game will load; call before the game starts. */
    public static void serverConfig(String toml) throws Exception {
        Files.createDirectories(dir().resolve("config"));
        Files.writeString(dir().resolve("config").resolve("herobrinepowers-server.toml"), toml);
    }

    private static Path dir() throws Exception {
        if (gameDir == null) gameDir = Files.createTempDirectory("hbp-game");
        return gameDir;
    }
}
