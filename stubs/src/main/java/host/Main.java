// Stand-in host: the start command. Loads the mod as Forge would and prints what it registered.
package host;

import java.nio.file.Path;
import net.minecraftforge.api.distmarker.Dist;

public final class Main {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(System.getProperty("host.gameDir", "run"));
        Loader loader = Loader.load(Dist.CLIENT, gameDir.resolve("config"));
        System.out.print(loader.summary());
    }
}
