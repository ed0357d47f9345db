package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for ClientPacketListener: the client's connection. Commands go to the server through
 * the sender the host gives; the tab list is filled by the host as players join and leave.
 * Part of the host stand-in, not a game.
 */
public class ClientPacketListener {
    private final Consumer<String> commandSender;
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    /** @param commandSender runs a command (without leading slash) on the server as this client's player */
    public ClientPacketListener(Consumer<String> commandSender) {
        this.commandSender = commandSender;
    }

    /** sendCommand: the command text without the leading slash. */
    public void m_246623_(String command) {
        commandSender.accept(command);
    }

    /** getOnlinePlayers */
    public Collection<PlayerInfo> m_105142_() {
        return Collections.unmodifiableCollection(players.values());
    }

    /** getListedOnlinePlayers: every player is listed. */
    public Collection<PlayerInfo> m_246170_() {
        return m_105142_();
    }

    /** Stand-in: a player joined (tab list add). */
    public void addPlayer(PlayerInfo info) {
        players.put(info.m_105312_().getId(), info);
    }

    /** Stand-in: a player left (tab list remove). */
    public void removePlayer(UUID id) {
        players.remove(id);
    }
}
