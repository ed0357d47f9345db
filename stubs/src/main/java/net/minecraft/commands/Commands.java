package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Commands: the server's command dispatcher and the builder helpers. Not a game. */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal(name) */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument(name, type) */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The dispatcher the host hands to RegisterCommandsEvent. */
    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * performPrefixedCommand: runs a line (a leading "/" is dropped) as the source. A syntax error
     * or a crash in the command is reported to the source as a failure; the result is then 0.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getContext() != null) {
                source.m_81352_(Component.m_237113_(e.getContext()));
            }
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
