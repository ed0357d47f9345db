package host;

import java.util.function.Consumer;

/**
 * Stand-in host: where every message the mod sends to a player is printed, as
 * {@code <name> <- text}. The console prints to standard output; a test may swap the sink.
 */
public final class Chat {
    public static volatile Consumer<String> sink = System.out::println;

    private Chat() {}

    /** Prints one message; the {@code §} formatting codes that the game would render are dropped. */
    public static void send(String playerName, String text) {
        sink.accept(playerName + " <- " + text.replaceAll("\u00a7.", ""));
    }
}
