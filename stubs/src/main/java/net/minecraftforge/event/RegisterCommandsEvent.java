package net.minecraftforge.event;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;

/** Stand-in for Forge's RegisterCommandsEvent. Part of the host stand-in, not a game. */
public class RegisterCommandsEvent extends net.minecraftforge.eventbus.api.Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
}
