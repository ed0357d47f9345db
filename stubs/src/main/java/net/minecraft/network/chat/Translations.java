package net.minecraft.network.chat;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import org.slf4j.LoggerFactory;

/** Stand-in for the game's language table: key -&gt; text, used by translatable components. Part of the host stand-in, not a game. */
public final class Translations {
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>(Map.of("gui.done", "Done"));

    // The lang files on the class path (assets/<namespace>/lang/en_us.json), read once, as the game loads its language.
    static {
        try {
            for (Enumeration<URL> e = Translations.class.getClassLoader().getResources("assets"); e.hasMoreElements(); ) {
                URI uri = e.nextElement().toURI();
                Path assets;
                if ("jar".equals(uri.getScheme())) {
                    try {
                        assets = FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                    } catch (FileSystemAlreadyExistsException already) {
                        assets = FileSystems.getFileSystem(uri).provider().getPath(uri);
                    }
                } else {
                    assets = Paths.get(uri);
                }
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        JsonParser.parseString(Files.readString(lang)).getAsJsonObject().entrySet()
                            .forEach(entry -> TABLE.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            // As the game does with a broken language file: logged, and the keys read as themselves.
            LoggerFactory.getLogger("Translations").error("Could not read the lang files: {}", e.toString());
        }
    }

    private Translations() {}

    /** Adds (or replaces) translations, e.g. from a lang/en_us.json file. */
    public static void putTranslations(Map<String, String> entries) { TABLE.putAll(entries); }

    /**
     * The text for the key. Without an entry, a vanilla name key ("item.minecraft.bone",
     * "block.minecraft.oak_log", "entity.minecraft.zombie") reads as its id in title case ("Bone",
     * "Oak Log"), as the game's own language file, which is not on the class path, would name it;
     * any other key reads as itself, as the game shows a key it has no text for.
     */
    public static String get(String key) {
        String text = TABLE.get(key);
        if (text != null) return text;
        String[] parts = key.split("\\.");
        if (parts.length == 3 && parts[1].equals("minecraft") && (parts[0].equals("item") || parts[0].equals("block") || parts[0].equals("entity"))) {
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
