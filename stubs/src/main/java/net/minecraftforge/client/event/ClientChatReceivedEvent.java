package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;

/** Stand-in for ClientChatReceivedEvent: a chat message reaching the client; cancelling hides it. Part of the host stand-in, not a game. */
@net.minecraftforge.eventbus.api.Cancelable
public class ClientChatReceivedEvent extends net.minecraftforge.eventbus.api.Event {
    private final Component message;

    public ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }
}
