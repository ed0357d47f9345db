package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

/** Stand-in for SharedSuggestionProvider: offers the names that start with the typed word. */
public interface SharedSuggestionProvider {
    /** suggest(String[], builder) */
    static CompletableFuture<Suggestions> m_82967_(String[] names, SuggestionsBuilder builder) {
        return m_82981_(Arrays.stream(names), builder);
    }

    /** suggest(Stream, builder) */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> names, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase();
        // Only the start of each name is matched here; the game's suggest also matches the typed
        // word after an underscore in the name.
        names.filter(name -> name.toLowerCase().startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }
}
