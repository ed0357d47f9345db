package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's ServerChatEvent: a chat line before it is broadcast. Part of the host stand-in, not a game. */
@net.minecraftforge.eventbus.api.Cancelable
public class ServerChatEvent extends net.minecraftforge.eventbus.api.Event {
    private final ServerPlayer player;
    private final String username;
    private Component message;

    public ServerChatEvent(ServerPlayer player, String username, Component message) {
        this.player = player;
        this.username = username;
        this.message = message;
    }

    public ServerPlayer getPlayer() { return player; }

    public String getUsername() { return username; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }
}
