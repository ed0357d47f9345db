package host;

/**
 * Stand-in host: the console's client lines (screen, click, type, key, close, hud, tooltip,
 * modlist config), run on the client side of the integrated game. Part of the host stand-in, not a game.
 */
final class ClientActions {
    private ClientActions() {}

    /** Runs one client line; false when the verb is not one of these. */
    static boolean run(Host host, String verb, String arg) {
        return false;
    }
}
