package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for brigadier's CommandDispatcher: holds the command tree, parses a line word by
 * word (literals first, then arguments; nodes whose requirement fails are invisible) and runs
 * the command of the node the whole line leads to.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private static final String INCORRECT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** A parse outcome: the node reached, the arguments read, how far it got, the first error. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, int cursor,
                            CommandSyntaxException error) {
    }

    /** Adds a command; one registered again under the same literal is merged into the first. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs {@code input} (no leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.cursor() < input.length()) {
            if (parse.error() != null) {
                throw parse.error();
            }
            throw new CommandSyntaxException(parse.node() == root ? UNKNOWN : INCORRECT, input, parse.cursor());
        }
        Command<S> command = parse.node().getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN, input, parse.cursor());
        }
        return command.run(new CommandContext<>(source, parse.args()));
    }

    /** Completions for the last word of {@code input}, from the nodes the source may use. */
    public List<String> suggest(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, Object> args = new LinkedHashMap<>();
        if (start > 0) {
            Parse<S> parse = parseNodes(root, new StringReader(input.substring(0, start - 1)), source, args);
            if (parse.cursor() < start - 1) {
                return List.of();
            }
            node = parse.node();
            args = parse.args();
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        CommandContext<S> context = new CommandContext<>(source, args);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                try {
                    child.listSuggestions(context, builder);
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot suggest here adds nothing
                }
            }
        }
        return builder.build().getList();
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        int start = reader.getCursor();
        Parse<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevantNodes(node, reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader r = reader.copy();
            Map<String, Object> a = new LinkedHashMap<>(args);
            try {
                child.parse(r, a);
                if (r.canRead() && r.peek() != ' ') {
                    throw r.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                if (error == null) {
                    error = e;
                }
                continue;
            }
            Parse<S> parse;
            if (r.canRead(2)) {
                r.skip();
                parse = parseNodes(child, r, source, a);
            } else {
                parse = new Parse<>(child, a, r.getCursor(), null);
            }
            if (best == null || parse.cursor() > best.cursor()) {
                best = parse;
            }
        }
        return best != null ? best : new Parse<>(node, args, start, error);
    }

    /** The literal child named by the next word if there is one, otherwise the argument children. */
    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        CommandNode<S> literal = node.getChild(reader.copy().readWord());
        if (literal instanceof LiteralCommandNode) {
            return List.of(literal);
        }
        return node.getChildren().stream().filter(c -> c instanceof ArgumentCommandNode).toList();
    }
}
