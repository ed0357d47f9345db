package com.prilarel.skillmod.leaderboard;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * One player's level and XP in one skill's leaderboard. Entries travel as NBT: LeaderboardManager
 * saves them, and RequestLeaderboardPacket writes them into the buffer that LeaderboardMenu reads
 * back, so the CompoundTag constructor must read exactly the keys serializeNBT writes.
 */
public class LeaderboardEntry {
    private final UUID playerId;
    private final String playerName;
    private final int level;
    private final int experience;

    public LeaderboardEntry(UUID playerId, String playerName, int level, int experience) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.level = level;
        this.experience = experience;
    }

    public LeaderboardEntry(CompoundTag tag) {
        this.playerId = tag.m_128342_("playerId");
        this.playerName = tag.m_128461_("playerName");
        this.level = tag.m_128451_("level");
        this.experience = tag.m_128451_("experience");
    }

    public UUID getPlayerId() { return playerId; }

    /**
     * The name as it was at the last update; a renamed player keeps the old one until their next
     * login or level-up.
     */
    public String getPlayerName() { return playerName; }

    public int getLevel() { return level; }

    public int getExperience() { return experience; }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("playerId", playerId);
        tag.m_128359_("playerName", playerName);
        tag.m_128405_("level", level);
        tag.m_128405_("experience", experience);
        return tag;
    }
}
