package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Stand-in for brigadier's SuggestionsBuilder: collects completions for the word being typed. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The part of the word typed so far. */
    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining()) && !result.contains(text)) {
            result.add(text);
        }
        return this;
    }

    public Suggestions build() {
        return new Suggestions(new ArrayList<>(result));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
