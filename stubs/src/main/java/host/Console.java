package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Stand-in host: the console start. Loads the mod, starts the server in the run folder (the
 * working directory), logs in {@code Steve}, then reads lines from standard input: a
 * {@code /command} as the current player, {@code as <name>}, {@code op <name>},
 * {@code login <name>}, {@code logout <name>}, {@code chat <text>}, {@code stop}; the world
 * actions of {@link WorldActions} and the client lines of {@link ClientActions}. Part of the host stand-in, not a game.
 */
public final class Console {
    private final Host host;

    public Console(Host host) {
        this.host = host;
    }

    public static void main(String[] args) throws Exception {
        Host host = Host.start(Path.of(args.length > 0 ? args[0] : "."));
        Console console = new Console(host);
        host.login("Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!console.run(line)) return;
        }
        host.stop();
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean run(String line) {
        boolean running = runLine(line.strip());
        if (running) host.syncInventories();
        return running;
    }

    private boolean runLine(String line) {
        if (line.isEmpty() || line.startsWith("#")) return true;
        if (line.startsWith("/")) {
            host.command(line);
            return true;
        }
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "as", "login" -> host.login(arg);
            case "logout" -> host.logout(arg);
            case "op" -> host.op(arg);
            case "chat" -> host.chat(arg);
            case "stop" -> {
                host.stop();
                return false;
            }
            default -> {
                if (!WorldActions.run(host, words[0], arg) && !ClientActions.run(host, words[0], arg)) {
                    System.out.println("Unknown console line: " + line);
                }
            }
        }
        return true;
    }
}
