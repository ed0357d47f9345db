package host;

/**
 * Stand-in host: the console's world actions (break, place, craft, kill, ...). Each posts the
 * event Minecraft posts, with the fields the handlers read, and applies the outcome.
 * Part of the host stand-in, not a game.
 */
final class WorldActions {
    private WorldActions() {}

    /** Runs one world action as the current player; false when the verb is not one of these. */
    static boolean run(Host host, String verb, String arg) {
        switch (verb) {
            case "reload" -> host.onServer(host::reloadData);
            default -> {
                return false;
            }
        }
        return true;
    }
}
