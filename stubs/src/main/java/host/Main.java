// Stand-in host: the start command. Loads the mod as Forge would, starts the single-player game and runs the console
// on standard input, or on the file named on the command line.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Main {
    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(System.getProperty("host.gameDir", "run")));
        System.out.print(host.loader.summary());
        System.out.println("Dev joined the game. Type verbs (see README), quit to leave.");
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0])) : new BufferedReader(new InputStreamReader(System.in))) {
            new Console(host, System.out).run(in);
        }
    }
}
