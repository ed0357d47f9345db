package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for brigadier's LiteralCommandNode: a fixed word such as "clan" or "create". */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.readWord().equals(literal)) {
            reader.setCursor(start);
            throw reader.error("Expected literal " + literal);
        }
    }

    /**
     * Adds to the builder and returns nothing, where brigadier's node returns a future of
     * suggestions; in both, the prefix test ignores case.
     */
    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase().startsWith(builder.getRemaining().toLowerCase())) {
            builder.suggest(literal);
        }
    }
}
