package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for PlayerList: the players online and the operator levels (by lower-case name).
 * The host adds and removes players on login/logout and sets op levels.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, Integer> opLevels = new HashMap<>();

    /** getPlayers: the live list of players online. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayerByName (case-insensitive) */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_7755_().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayer(UUID) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Host: a player joins. */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    /** Host: a player leaves. */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    /** Host: makes the named player an operator of the given level (0 removes). */
    public void setOpLevel(String name, int level) {
        opLevels.put(name.toLowerCase(), level);
    }

    /** The named player's operator level, 0 when not an operator. */
    public int getOpLevel(String name) {
        return opLevels.getOrDefault(name.toLowerCase(), 0);
    }
}
