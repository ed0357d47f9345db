package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Stand-in for ChatComponent: a message added to the chat is printed as a client message
 * ({@code <name> (client) <- text}). Part of the host stand-in, not a game.
 */
public class ChatComponent {
    private final Minecraft minecraft;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** addMessage */
    public void m_93785_(Component message) {
        String name = minecraft.f_91074_ == null ? "client" : minecraft.f_91074_.m_7755_().getString() + " (client)";
        host.Chat.send(name, message.getString());
    }

    /**
     * Stand-in for a system chat message from the server reaching this player's client: posts
     * ClientChatReceivedEvent on the Forge bus and, unless a listener cancelled it, prints it as
     * the server's message to that player ({@code <name> <- text}). Returns whether it was shown.
     */
    public boolean receive(String playerName, Component message) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(message);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        host.Chat.send(playerName, event.getMessage().getString());
        return true;
    }
}
