package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.function.Supplier;

/**
 * Stand-in for CommandSourceStack: who runs a command (an entity, or the console when the entity
 * is null), on which server, with which permission level. Replies print through host.Chat under
 * the source's name ("Server" for the console).
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final String textName;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, String textName, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.textName = textName;
        this.permissionLevel = permissionLevel;
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * sendSuccess: the message goes to the source; with {@code broadcastToAdmins} the other
     * operators online also get "[Name: message]".
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        String text = message.get().getString();
        host.Chat.send(textName, text);
        if (broadcastToAdmins && server != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                String name = player.m_7755_().getString();
                if (player != entity && server.m_6846_().getOpLevel(name) > 0) {
                    host.Chat.send(name, "[" + textName + ": " + text + "]");
                }
            }
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        host.Chat.send(textName, message.getString());
    }
}
