package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for EntityArgument (single player form): the typed word is a player name, or
 * {@code @s} / {@code @p} for the running player (the first one online for the console).
 * The name is resolved among the online players when the command asks for it.
 */
public class EntityArgument implements ArgumentType<String> {
    private static final String NOT_FOUND = "No player was found";

    /** player() */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer(context, name) */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> online = source.m_81377_().m_6846_().m_11314_();
        if (target.startsWith("@")) {
            if (source.m_81373_() instanceof ServerPlayer self) {
                return self;
            }
            if (target.equals("@p") && !online.isEmpty()) {
                return online.get(0);
            }
            throw new CommandSyntaxException(NOT_FOUND);
        }
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(target);
        if (player == null) {
            throw new CommandSyntaxException(NOT_FOUND);
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readWord();
        // Only @s and @p are known here; the game also reads @a, @e and @r, and selector arguments
        // in brackets.
        if (word.startsWith("@") && !word.equals("@s") && !word.equals("@p")) {
            reader.setCursor(start);
            throw reader.error("Unknown selector type '" + word + "'");
        }
        // A word of more than 16 characters fails here, where the game would try to read it as a
        // UUID.
        if (word.isEmpty() || word.length() > 16) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return word;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof CommandSourceStack source) || source.m_81377_() == null) {
            return builder.buildFuture();
        }
        // Only player names are offered; the game also offers the selectors.
        return SharedSuggestionProvider.m_82981_(
                source.m_81377_().m_6846_().m_11314_().stream().map(p -> p.m_7755_().getString()), builder);
    }
}
