package com.elretra.herobrinepowers;

import host.Loader;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.api.distmarker.Dist;

/** The mod loaded once per test run, as the host loads it, with its configs in a fresh folder. */
final class Game {
    private static Loader loader;
    static Path configDir;

    static synchronized Loader loader() throws Exception {
        if (loader == null) {
            configDir = Files.createTempDirectory("hbp-config");
            loader = Loader.load(Dist.CLIENT, configDir);
        }
        return loader;
    }
}
