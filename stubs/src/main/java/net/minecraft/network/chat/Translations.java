package net.minecraft.network.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game's language table: key -&gt; text, used by translatable components. Part of the host stand-in, not a game. */
public final class Translations {
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>(Map.of("gui.done", "Done"));

    private Translations() {}

    /** Adds (or replaces) translations, e.g. from a lang/en_us.json file. */
    public static void putTranslations(Map<String, String> entries) { TABLE.putAll(entries); }

    /**
     * The text for the key. Without an entry, a vanilla-style name key ("item.minecraft.bone",
     * "block.minecraft.oak_log", "entity.minecraft.zombie") reads as its id in title case ("Bone",
     * "Oak Log"), as the game's own language file would name it; any other key reads as itself.
     */
    public static String get(String key) {
        String text = TABLE.get(key);
        if (text != null) return text;
        String[] parts = key.split("\\.");
        if (parts.length == 3 && (parts[0].equals("item") || parts[0].equals("block") || parts[0].equals("entity"))) {
            StringBuilder sb = new StringBuilder();
            for (String word : parts[2].split("_")) {
                if (word.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return sb.toString();
        }
        return key;
    }
}
